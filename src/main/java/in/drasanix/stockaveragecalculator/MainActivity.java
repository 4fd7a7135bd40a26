/*
 * Computes the combined average price of two stock purchases as the user types, and hosts a
 * toolbar menu and Google Mobile Ads interstitials. onCreate binds the four quantity and price
 * inputs and attaches a watcher to each that reruns performCalculation after every edit. It also
 * wires the reset button to blank all fields. performCalculation writes the total amount, total
 * quantity and average price to three text views, or blanks them when input is incomplete or
 * unparsable. The interstitial is loaded in onCreate and reloaded after each close, and the clear
 * menu item shows it when one is ready.
 */
package in.drasanix.stockaveragecalculator;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;

public class MainActivity extends AppCompatActivity {

    /**
     * Result views; performCalculation always writes or blanks these three together.
     */
    TextView tvOutput, tvamount, tvprice, tvqty;
    /**
     * Two quantity-and-price input pairs, cqty/cprice and nqty/nprice, combined into one weighted
     * average.
     */
    TextInputEditText cqty, cprice, nqty, nprice;
    AppCompatButton btnReset;

    /**
     * Created in initAdmobCode during onCreate, which must happen before any menu item uses it.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Application context; the menu handlers use it for the package name and toasts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_launcher);

        // context must be set before initAdmobCode, which reads the app id and ad unit id through
        // it; swapping these two lines would throw a NullPointerException.
        context=getApplicationContext();
        initAdmobCode();

        cqty = findViewById(R.id.cqty);
        cprice = findViewById(R.id.cprice);

        nqty = findViewById(R.id.nqty);
        nprice = findViewById(R.id.nprice);

        btnReset = findViewById(R.id.btnReset);

        tvqty = findViewById(R.id.tvqty);
        tvprice = findViewById(R.id.tvavgprice);
        tvamount = findViewById(R.id.tvamount);



        // Each of the four watchers recomputes from all fields, so the results always reflect the
        // current contents of every input, not just the edited one.
        cqty.addTextChangedListener(new TextChangedListener<EditText>(cqty) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                performCalculation();
            }
        });

        cprice.addTextChangedListener(new TextChangedListener<EditText>(cprice) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                performCalculation();
            }
        });

        nqty.addTextChangedListener(new TextChangedListener<EditText>(nqty) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                performCalculation();
            }
        });

        nprice.addTextChangedListener(new TextChangedListener<EditText>(nprice) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                performCalculation();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Emptying each input fires its watcher, which already blanks the results; the
                // explicit result clears below keep the views empty either way.
                cqty.setText("");
                cprice.setText("");
                nqty.setText("");
                nprice.setText("");
                tvamount.setText("");
                tvprice.setText("");
                tvqty.setText("");
                tvamount.setText("");

            }
        });
    }

    private void performCalculation(){
        // Runs only when all four fields hold numbers. For example, 10 at 100 plus 5 at 70 gives
        // amount 1350, quantity 15 and average price 90.00.
        if ((cqty.getText().toString().trim().length() > 0 && cprice.getText().toString().trim().length() > 0) && (nqty.getText().toString().trim().length() > 0 && nprice.getText().toString().trim().length() > 0)) {

            double cq, cp, nq, np;
            try {
                // Double.parseDouble strips leading and trailing whitespace itself, so parsing the
                // untrimmed text does not fail on surrounding spaces.
                cq = Double.parseDouble(cqty.getText().toString());
                cp = Double.parseDouble(cprice.getText().toString());
                nq = Double.parseDouble(nqty.getText().toString());
                np = Double.parseDouble(nprice.getText().toString());
            } catch (NumberFormatException e) {
                // A field holding only the decimal point, as typing ".5" begins, is no number yet.
                tvprice.setText("");
                tvqty.setText("");
                tvamount.setText("");
                return;
            }

            // With both quantities at 0, the double division gives NaN rather than throwing an
            // exception.
            double totamount = (cq * cp) + (nq * np);
            double totqty = cq + nq;
            double totprice = totamount / totqty;

            // DecimalFormat rounds half-even by default, so a total quantity of 2.5 is shown as 2
            // by the whole-number pattern.
            DecimalFormat dfDecimal = new DecimalFormat("####0.00");
            DecimalFormat dfInt = new DecimalFormat("####0");

            tvprice.setText(dfDecimal.format(totprice));
            tvqty.setText(dfInt.format(totqty));
            tvamount.setText(dfInt.format(totamount));



        } else {
            // Any blank field clears all three results, so partial input never leaves numbers from
            // an earlier calculation.
            tvprice.setText("");
            tvqty.setText("");
            tvamount.setText("");
        }
    }

    /**
     * Initializes the ads SDK with the app id, builds one interstitial bound to this activity and
     * starts its first load. The close listener requests the next ad, so a new one is loading
     * after each display.
     */
    public void initAdmobCode() {
        MobileAds.initialize(getApplicationContext(),context.getString(R.string.app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(context.getString(R.string.minterstitialad_ad_unit_id_main));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    /**
     * Starts an asynchronous load with a default request; isLoaded becomes true only after it
     * completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private boolean isNetworkAvailable() {
        // Asks the system connectivity service for the currently active network.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Reduces TextWatcher to one callback that receives the watched view and its text. The two
     * other callbacks do nothing, and afterTextChanged forwards, so subclasses see the text once
     * the edit is applied. As an inner class, each instance holds a reference to the activity.
     */
    public abstract class TextChangedListener<T> implements TextWatcher {
        private T target;

        public TextChangedListener(T target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            this.onTextChanged(target, s);
        }

        public abstract void onTextChanged(T target, Editable s);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch(item.getItemId()) {
            case R.id.action_disclaimer:
                AlertDialog.Builder b=new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                b.setTitle("Disclaimer");
                b.setMessage(getResources().getString(R.string.discl));
                // With a null listener the Ok button only dismisses the dialog.
                b.setPositiveButton("Ok", null);
                b.setIcon(R.mipmap.ic_launcher);
                b.show();
                break;
            case R.id.action_share_app:
                // create the send intent
                String appName = getResources().getString(R.string.app_name);
                // The store link is built from the running package name, so it matches whatever
                // application id the build uses.
                String shareText = appName + " App\nDownload App\nhttps://play.google.com/store/apps/details?id="+ context.getPackageName();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

                // Returns directly, while the other cases break and then pass the item to the
                // superclass.
                return true;
            case R.id.action_clear:
                // When no ad is ready yet, this press only starts a load and shows nothing, so a
                // later press may show one; the fields are cleared in both cases.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
                else
                {
                    requestNewInterstitial();
                }

                cqty.setText("");
                cprice.setText("");
                nqty.setText("");
                nprice.setText("");
                tvamount.setText("");
                tvprice.setText("");
                tvqty.setText("");
                tvamount.setText("");

                Toast.makeText(context, "Cleared", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_our_apps:
                // The market: scheme needs an installed app that handles it; if none does,
                // startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.action_rate_it:
                uri = Uri.parse("market://details?id=" + context.getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }

        // Reached after every case except share, and for any other item id.
        return super.onOptionsItemSelected(item);
    }
}
