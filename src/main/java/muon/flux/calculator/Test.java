package muon.flux.calculator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class Test extends AppCompatActivity {

    /**
     * Starts in momentum mode; the radio buttons switch it and relabel the input.
     */
    boolean flagMomentum = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    // Radio button for choice of Momentum / Opacity
    public void onRadioButtonClicked(View view){
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()){
            case R.id.radioButtonMomentum:
                if (checked){
                    TextView textMomentum = findViewById(R.id.textMomentum);
                    textMomentum.setText("Momentum (GeV/c)");
                    flagMomentum = true;
                }
                break;
            case R.id.radioButtonOpacity:
                if (checked) {
                    TextView textMomentum = findViewById(R.id.textMomentum);
                    textMomentum.setText("Opacity (m.w.e.)   ");
                    flagMomentum = false;
                }
                break;
        }
    }


    // method to check if input is a decimal value or not
    public boolean isDouble(String str)
    {
        try
        {
            Double.parseDouble(str);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    // Button event to calculate flux
    public void buttonOnClick(View v) {

        // Check input error and calculation
        // get reference to result text view
        TextView tv_result = findViewById(R.id.textResult);

        double Momentum = 0.0;
        double DL = 0.0;

        // get string from Zenith Angle edit text form
        EditText et_zenith = findViewById(R.id.editTextZenith);

        // if input is not a decimal value, stop
        if (!isDouble(et_zenith.getText().toString())) {
            // An empty or non-numeric field stops without touching the result text, so the
            // previous result stays shown.
            return;
        }

        double d_zenith = Double.valueOf(et_zenith.getText().toString());

        // get string from Momentum edit text form
        EditText et_momentum = findViewById(R.id.editTextMomentum);

        // if input is not a decimal value, stop
        if (!isDouble(et_momentum.getText().toString()))
        {
            return;
        }

        // Only one of Momentum and DL is filled; the other stays 0.0 and is never range-checked.
        if (flagMomentum) {
            Momentum = Double.valueOf(et_momentum.getText().toString());
        }
        else {
            DL = Double.valueOf(et_momentum.getText().toString());
        }

        // get string from Detector size edit text form
        EditText et_size = findViewById(R.id.editTextSize);

        // if input is not a decimal value, stop
        if (!isDouble(et_size.getText().toString())) {
            return;
        }

        double d_size = Double.valueOf(et_size.getText().toString());

        // get string from Solid angle edit text form
        EditText et_sr = findViewById(R.id.editTextSolidAngle);

        // if input is not a decimal value, stop
        if (!isDouble(et_sr.getText().toString())) {
            return;
        }

        double d_sr = Double.valueOf(et_sr.getText().toString());

        // Acceptance (detector size times solid angle)
        double d_area = d_size * d_sr;

        // check error in input range
        if (d_zenith < 0. || d_zenith > 90.) {
            tv_result.setText("Zenith angle must be within 0 to 90 degrees.");
            return;
        }

        // Keeps pmin at least 1 and below pmax, so the integration loop runs and ends.
        if (flagMomentum && (Momentum < 1 || Momentum > 10000)) {
            tv_result.setText("Momentum must be within 1 to 10000 GeV/c.");
            return;
        }

        // 5 to 7000 lies inside the range table (4.979 to 16930), so ReadTable always finds a
        // cutoff here.
        if (!flagMomentum && (DL < 5 || DL > 7000)) {
            tv_result.setText("Opacity must be within 5 to 7000 m.w.e.");
            return;
        }

        // check error in input range
        if (d_size < 0) {
            tv_result.setText("Detector size must be positive value.");
            return;
        }

        // check error in input range
        if (d_sr < 0) {
            tv_result.setText("Solid angle must be positive value");
            return;
        }

        // all right. calculate now

        ReynaFlux reyna = new ReynaFlux();

        // convert zenith angle (degree) to the one in radian
        double zenith = d_zenith / 180. * Math.PI;

        // Differential flux at mu
        double difflux = 0.;
        // Integrated flux above mu
        double intflux = 0.;

        // calculate

        if (flagMomentum) {
            difflux = reyna.GetFlux(Momentum, zenith, 0);
            intflux = reyna.GetIntegratedFlux(Momentum, zenith, 0);
        } else {
            // In opacity mode Momentum becomes the cutoff from the table, so the printed momentum
            // is the one reached at that depth.
            Momentum = reyna.ReadTable(DL);
            difflux = reyna.GetFlux(Momentum, zenith, 0);
            intflux = reyna.GetPenetratedFlux(DL, zenith, 0);
        }

        // number of muons per minute
        double val_min = intflux * d_area * 60;
        // number of muons per hour
        double val_hr = val_min * 60;
        // number of muons per day
        double val_day = val_hr * 24;
        // number of muons per month
        double val_mon = val_day * 30;
        // number of muons per year
        double val_year = val_day * 365;

        // output
        String str_result = String.format("Detector (%d cm2 sr) will receive: \n   %7.3f muons per minute\n   %7.3f muons per hour\n   %7.3f muons per day\n   %7.3f muons per month\n   %7.3f muons per year\n\nMuon flux for zenith angle of %d degrees \nDifferential flux at %d GeV/c: \n    %7.3e cm-2 sec-1 sr-1 GeV/c-1\nIntegrated flux above %d GeV/c: \n    %7.3e cm-2 sec-1 sr-1",
                (int) d_area, val_min, val_hr, val_day, val_mon, val_year, (int) d_zenith, (int) Momentum, difflux, (int) Momentum, intflux);

        tv_result.setText(str_result);
    }

    public class ReynaFlux{

        double pmax = 1.e5;
        int narray = 98;

        double [] mom = { 1.000, 1.101, 1.301, 1.502, 1.803, 2.103, 2.604, 3.104, 3.604, 4.104,
                4.604, 5.105, 5.605, 6.105, 7.105, 8.105, 9.105, 10.11, 12.11,  14.11,
                17.11, 20.11, 25.11,  30.11,  35.11,  40.11,  45.11,   50.11,  55.11,  60.11,
                70.11, 80.11, 90.11, 100.1,  120.1, 140.1, 170.1,  200.1, 250.1, 300.1,
                350.1, 400.1, 450.1, 500.1, 550.1,  600.1, 700.1,  800.1, 900.1, 1000.,1200.,
                1400., 1700., 2000., 2500., 3000.,  3500., 4000., 4500., 5000., 5500., 6000.,
                7000., 8000., 9000., 10000.,  12000., 14000., 17000., 20000., 25000., 30000., 35000.,  40000., 45000. ,
                50000., 55000. , 60000., 70000., 80000., 90000., 100000.,   120000., 140000.,
                170000., 200000. ,250000. ,300000. ,350000., 400000. ,450000., 500000., 550000.,
                600000. , 700000.,  800000.,  900000.,  1000000 } ;

        double [] range = { 4.979, 5.534, 6.631, 7.712, 9.309, 10.88,13.46,15.99,18.48,20.95,
                23.39, 25.81,28.21,30.59,35.31,39.98, 44.61,49.20,58.27,67.24,80.51,
                93.60, 115.1, 136.2, 157.1, 177.6, 197.9, 218.0, 237.9,257.5,296.3,334.3,
                371.7,408.4,480.0,549.5,649.8,745.9,897.7,1040, 1175, 1302, 1423, 1538,
                1647, 1752, 1948, 2129,2296,2453,2737,2990, 3324, 3616, 4032, 4384, 4688,
                4957, 5197, 5413,5611, 5792, 6117, 6400, 6651, 6877, 7270, 7603, 8025, 8379,
                8866, 9264, 9601, 9894,10150,10380,10590,10780,11120,11410,11660,11890,12290,
                12630,13050,13400,13890,14290,14630,14920,15180,15410,15620,15810,16140, 16440,
                16690,16930 } ;


        /**
         * Log-log interpolation between the two bracketing entries; dl equal to range[i] gives
         * exactly mom[i], so 4.979 returns 1.000. Below range[0], or at or above the last entry,
         * no bracket matches and -1 is returned.
         */
        public double ReadTable(double dl){

            for(int i=0;i<=narray-2;i++){
                if ((range[i] <= dl) && (dl < range[i+1])) {
                    double logr  = Math.log(dl);
                    double logr2 = Math.log(range[i+1]);
                    double logr1 = Math.log(range[i]);
                    double loge2 = Math.log(mom[i+1]);
                    double loge1 = Math.log(mom[i]);
                    // Weighted mean of the log momenta, with weights set by how far log(dl) sits
                    // from each end of the interval.
                    double loge  = ((logr2-logr)*loge1 + (logr-logr1)*loge2)/(logr2-logr1);
                    return Math.exp(loge);
                }
            }

            return -1.;
        }

        public double GetFluxVertical(double p){

            double c1,c2,c3,c4,c5,p_log10,dndp;

            c1    = 2.530E-3;                   /* [cm-2 s-1 sr-1 (GeV/c)-1] */
            c2    = 2.455E-1;
            c3    = 1.288E+0;
            c4    = -2.555E-1;
            c5    = 2.090E-2;
            p_log10 = Math.log10(p);
            // The exponent is a cubic in log10(p); at p = 1 every log term is zero, so dndp equals
            // c1, 2.530E-3.
            dndp = c1*Math.pow( p, -(c3*p_log10 + c2 + c4*(p_log10*p_log10) + c5*(p_log10*p_log10*p_log10))  );

            return dndp;
        }



        public double GetFlux(double p, double the){

            double dndt;
            // The vertical spectrum is evaluated at p*cos(the) and then scaled by cos^3(the).
            dndt = GetFluxVertical(p*Math.cos(the)); /* cm-2 s-1 sr-1 GeV/c-1 */
            dndt = dndt*Math.pow(Math.cos(the),3.);
            /* cos^3(the) factor for the zenith angle distribution */
            return dndt;
        }



        public double GetFlux(double p, double the ,double h){   // at altitude h

            double h0;
            // With h = 0, as every caller passes, the factor is exp(0) = 1 and this equals the
            // two-argument flux.
            h0 = 4900.+(750.*p);
            double factor = Math.exp(h/h0);
            return factor*GetFlux(p, the);
        }



        /**
         * Sums dndp times bin width over bins growing by 1% up to pmax; from pmin 1 that is about
         * ln(1e5)/ln(1.01), roughly 1160 steps. pmin must be positive, or p never grows and the
         * loop does not end.
         */
        public double GetIntegratedFlux(double pmin, double the, double h){

            double sum, p, fact, dndp;

            sum = 0.;
            fact = 1.01;
            p = pmin;
            while(p<pmax){
                dndp = GetFlux(p, the, h);
                sum = sum + (((fact-1.)*p)*dndp);
                p = p*fact;
            }
            return sum;
        }


        public double GetPenetratedFlux(double dl,double the,double h){

            double ecut, n_lay;
            ecut = ReadTable(dl);

            // A depth outside the table has no cutoff momentum, so it is treated as no penetrating
            // flux rather than integrating from -1.
            if (ecut < 0.) {
                return 0.;
            }
            n_lay = GetIntegratedFlux(ecut, the, h);
            return n_lay;
        }

    }
}
