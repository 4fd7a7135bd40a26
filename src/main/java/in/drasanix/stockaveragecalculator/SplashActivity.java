/*
 * Shows a splash layout, then opens MainActivity from a background thread after a short pause and
 * closes itself.
 */
package in.drasanix.stockaveragecalculator;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		Thread background = new Thread() {
		    public void run() {
		        try {
		        	sleep(300);       	
		            // After 300 ms redirect to another intent
		            Intent i=new Intent(getBaseContext(),MainActivity.class);
		            startActivity(i);
		        	
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        finally {
		           // finish runs even when sleep is interrupted, so the splash always closes,
		           // though MainActivity is not started in that case.
		           finish();
		        }
		    }
		};
		background.start();
		
		
	}

	
}
