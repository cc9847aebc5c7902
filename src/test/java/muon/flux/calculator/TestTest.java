/*
 * Robolectric tests that start the calculator activity from the package's launch intent and drive
 * it only through its views. They type into four input fields, click the view labelled Calculate
 * and read the result text. launch() builds a fresh activity before every test, after checking
 * that the launcher resolves to that activity. The tests cover both radio-button modes, the exact
 * rate and flux strings, the range-check messages, and the rule that invalid input leaves the
 * previous result in place.
 */
package muon.flux.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calculator's jobs, driven through its screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class TestTest {

    /**
     * Rebuilt before each test, so a radio-button choice made in one test never carries into
     * another.
     */
    private muon.flux.calculator.Test activity;

    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("muon.flux.calculator");
        // Fails before any test body runs if the launcher entry points at some other activity.
        assertEquals(muon.flux.calculator.Test.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and action bar
        // exist for the tests.
        activity = Robolectric.buildActivity(muon.flux.calculator.Test.class, launcher).setup().get();
    }

    private String text(int id) {
        // EditText extends TextView, so this reads input fields as well as labels.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Inputs are strings so that empty and non-numeric text can be entered; returns whatever the
     * result view shows after the click.
     */
    private String calculate(String zenith, String momentum, String size, String solidAngle) {
        ((EditText) activity.findViewById(R.id.editTextZenith)).setText(zenith);
        ((EditText) activity.findViewById(R.id.editTextMomentum)).setText(momentum);
        ((EditText) activity.findViewById(R.id.editTextSize)).setText(size);
        ((EditText) activity.findViewById(R.id.editTextSolidAngle)).setText(solidAngle);
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the button by visible text rather than by id; the match is a case-insensitive
        // substring search.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Calculate", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match, so if several views contain the word, their order in the
        // hierarchy decides which one is clicked.
        buttons.get(0).performClick();
        return text(R.id.textResult);
    }

    @Test
    public void opensInMomentumMode() {
        assertEquals("Muon Flux Calculator", activity.getSupportActionBar().getTitle());
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonMomentum)).isChecked());
        assertEquals("Momentum (GeV/c)", text(R.id.textMomentum));
        assertEquals("", text(R.id.textResult));
    }

    @Test
    public void radioButtonsSwitchTheInput() {
        activity.findViewById(R.id.radioButtonOpacity).performClick();
        // trim() lets the opacity label match even with surrounding whitespace.
        assertEquals("Opacity (m.w.e.)", text(R.id.textMomentum).trim());
        activity.findViewById(R.id.radioButtonMomentum).performClick();
        assertEquals("Momentum (GeV/c)", text(R.id.textMomentum));
        // After switching back, the result labels use GeV/c for the typed value, showing momentum
        // mode is active again.
        assertTrue(calculate("0", "1", "100", "1").contains("Integrated flux above 1 GeV/c"));
    }

    @Test
    public void momentumGivesRatesAndFluxes() {
        String result = calculate("30", "10", "100", "1");
        // The rates scale by time: 4.965 × 60 ≈ 297.9 per hour, × 24 ≈ 7150.27 per day, × 30 ≈
        // 214508 per month, × 365 ≈ 2609847 per year.
        assertTrue(result, result.startsWith("Detector (100 cm2 sr) will receive: \n     4.965 muons per minute\n"
                + "   297.928 muons per hour\n   7150.266 muons per day\n   214507.988 muons per month\n"
                + "   2609847.193 muons per year"));
        assertTrue(result, result.contains("zenith angle of 30 degrees"));
        assertTrue(result, result.contains("Differential flux at 10 GeV/c: \n    1.116e-04"));
        assertTrue(result, result.contains("Integrated flux above 10 GeV/c: \n    8.276e-04"));
    }

    @Test
    public void opacityGivesCutoffAndPenetratingFlux() {
        activity.findViewById(R.id.radioButtonOpacity).performClick();
        // In opacity mode the second field means depth, and the result reports flux above the
        // cutoff it derives, here 21 GeV/c for 100 m.w.e. straight down.
        String result = calculate("0", "100", "100", "1");
        assertTrue(result, result.contains("\n     1.619 muons per minute\n"));
        assertTrue(result, result.contains("Differential flux at 21 GeV/c: \n    2.105e-05"));
        assertTrue(result, result.contains("Integrated flux above 21 GeV/c: \n    2.699e-04"));
    }

    @Test
    public void rangeChecksShowTheirMessage() {
        // Each value lies just outside its range, and the result view then holds only the message.
        assertEquals("Zenith angle must be within 0 to 90 degrees.", calculate("-1", "10", "100", "1"));
        assertEquals("Zenith angle must be within 0 to 90 degrees.", calculate("91", "10", "100", "1"));
        assertEquals("Momentum must be within 1 to 10000 GeV/c.", calculate("0", "0.5", "100", "1"));
        assertEquals("Momentum must be within 1 to 10000 GeV/c.", calculate("0", "10001", "100", "1"));
        assertEquals("Detector size must be positive value.", calculate("0", "10", "-1", "1"));
        assertEquals("Solid angle must be positive value", calculate("0", "10", "100", "-1"));
        // The opacity bounds apply to the same second field once the mode is switched.
        activity.findViewById(R.id.radioButtonOpacity).performClick();
        assertEquals("Opacity must be within 5 to 7000 m.w.e.", calculate("0", "4", "100", "1"));
        assertEquals("Opacity must be within 5 to 7000 m.w.e.", calculate("0", "7001", "100", "1"));
    }

    @Test
    public void emptyOrNonNumericFieldKeepsTheLastResult() {
        // The baseline comes from valid input. Each later call breaks one field and must return
        // identical text, so a failed calculation never overwrites the result view.
        String result = calculate("0", "1", "100", "1");
        assertEquals(result, calculate("", "1", "100", "1"));
        assertEquals(result, calculate("0", "abc", "100", "1"));
        assertEquals(result, calculate("0", "1", "", "1"));
        assertEquals(result, calculate("0", "1", "100", "x"));
    }
}
