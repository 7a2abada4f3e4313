/*
 * Turns the text typed in inputText into Sinhala or English by building a GET URL from the
 * translate_api string resource, fetching it off the main thread and joining the JSON reply into
 * the translatedText field. A translate click hides the keyboard, refreshes NetworkChecker, then
 * runs ToSinhalaTask or ToEnglishTask; each calls requestTranslation, which starts
 * TranslateFeedTask, and that task parses the fetchUrl result in its onPostExecute. The click
 * handlers and tasks share translatedResult, clickCount and interstitialAd. The result can also be
 * spoken through a TextToSpeech engine, copied or shared, and onCreate binds the view fields and
 * resource strings that every handler relies on.
 */
package com.raltevo.si;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import i1.f_2;
import i1.g_2;
import i1.i_2;
import i1.m_2;
import i1.o_2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class MainActivity extends AppCompatActivity  implements TextToSpeech.OnInitListener{

	private i_2 adView;
	private FrameLayout adContainer;
	/**
	 * Only the load callback at the end of onCreate sets this to a non-null value; that callback's
	 * failure branch and the click listeners' e callback set it back to null, and the click
	 * handlers skip their branch while it is null.
	 */
	private s1.a_2 interstitialAd;

    // Log Tag
	private final String logTag = "Sinhala";

	//Strings
	String serviceHost;
	String transPath;
	String translateApiUrl;
	/**
	 * Written by TranslateFeedTask.onPostExecute with the last parsed text, then copied into
	 * txtTranslated by the two button tasks when they finish; before any reply it is the empty
	 * string.
	 */
	String translatedResult = "";
	String toEnglishLabel, translatingLabel, toSinhalaLabel;
	String notTranslatedText;
	
	//Click Counter
	int clickCount = 0;
	
	HashMap<String, String> translationCache = new HashMap<String, String>();
	HashMap<String, String> languageCache = new HashMap<String, String>();
	
	Boolean disabledFlag = false;
	
	//Timer
	long lastClickTime = 0;
	
	//TTS Object
	private TextToSpeech tts;

	//UI

	EditText inputText, translatedText;
	Button englishButton, sinhalaButton, speakButton, shareButton, copyButton, clearButton;
	
	//Network Checker
	NetworkChecker networkChecker;
	
	protected void onPause(){
		super.onPause();

		}
	
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	 @Override
    public void onInit(int status) {
        String msg = null;
        
        
        // speakButton is enabled only when the engine starts and accepts Locale.US; that path
        // returns early, while both failure branches fall through to log msg under the TTS tag.
        if (status == TextToSpeech.SUCCESS) {
        	
        	int result = tts.setLanguage(Locale.US);
            
            if (result == TextToSpeech.LANG_MISSING_DATA
    				|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(),
						"Language not supported", Toast.LENGTH_LONG).show();
                msg = "Language is not supported";}
        	
        	else {
        		speakButton.setEnabled(true);
        		return;
        	}
        } else {
        	Toast.makeText(this , "TTS Initilization Failed", Toast.LENGTH_LONG).show();
            msg = "Initilization Failed";
        }
        Log.e("TTS", msg);	
    		}

	
	 @Override
	 protected void onStop() {
		 super.onStop();
		 }
	
	@Override
	protected void onDestroy(){
		// tts is created first thing in onCreate, so it is set here once onCreate has run; the
		// engine is released before the activity is torn down.
		tts.shutdown();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		// This activity is its own OnInitListener, so onInit runs after creation and enables
		// speakButton, which is bound further down in this method.
		tts = new TextToSpeech(this, this);
		//Strings resources
		serviceHost = getResources().getString(R.string.httphost);
		transPath = getResources().getString(R.string.trans);
		translateApiUrl = getResources().getString(R.string.translate_api);
		notTranslatedText = getResources().getString(R.string.nottranslated);
		toEnglishLabel = getResources().getString(R.string.toenglish);
		translatingLabel = getResources().getString(R.string.translating);
		toSinhalaLabel = getResources().getString(R.string.tospanish);
	      // Replaces this thread's StrictMode policy with one that permits every operation, so
	      // disk or network calls made here are not flagged.
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);

		// Find Edit Views
		inputText = findViewById(R.id.edtTobetranslated);
		englishButton = findViewById(R.id.btnEnglish);
		sinhalaButton = findViewById(R.id.btnKiswahili);
		translatedText = findViewById(R.id.txtTranslated);
		
		//Check Network Connectivity
		networkChecker = new NetworkChecker(this);
		

		// ToSinhalaButton On Click
		sinhalaButton.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				clickCount++;
				// clickCount is shared by both translate buttons, so this branch runs on clicks 4,
				// 8, 12 and so on counted across both, and only while interstitialAd is non-null.
				if (interstitialAd != null && clickCount % 4 == 0) {
					interstitialAd.d(MainActivity.this);
					interstitialAd.b(new i1.l_2() {
						@Override
						public void b() {
							Log.d("TAG", "The ad was dismissed.");
						}

						@Override
						public void c(i1.a_2 adError) {
							Log.d("TAG", "The ad failed to show.");
						}

						@Override
						public void e() {
							// Nothing in this class sets the field again after onCreate, so once
							// this runs, later clicks skip the branch.
							interstitialAd = null;
							Log.d("TAG", "The ad was shown.");
						}
					});
				}
				// Hide keyboard
				hideKeyboard();
				// Check if Connected to network
                networkChecker.refreshConnectivity();
					// connected is the static field written by the refreshConnectivity call just
					// above, so it reflects the state at this click.
					if (networkChecker.connected) {
				// Set Click variables
				Map<String, String> params = new HashMap<String, String>();
				params.put("Selection", "ToSwahili");
				lastClickTime = System.currentTimeMillis();
				// A new task is built per click; any exception from starting it is discarded and
				// the screen stays as it was.
				try {
					// Execute Translation
					new ToSinhalaTask().execute();
				} catch (Exception e) {
				}
			} else {
					// Show No Network Dialog if not connected to network
					showNoNetworkDialog();

				}
			}
		});
		
		// ToEnglishButton on Click
		englishButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				clickCount++;
				// Same every-fourth-click rule as the Sinhala handler, on the same shared counter.
				if (interstitialAd != null && clickCount % 4 == 0) {
					interstitialAd.d(MainActivity.this);
					interstitialAd.b(new i1.l_2() {
						@Override
						public void b() {
							Log.d("TAG", "The ad was dismissed.");
						}

						@Override
						public void c(i1.a_2 adError) {
							Log.d("TAG", "The ad failed to show.");
						}

						@Override
						public void e() {
							interstitialAd = null;
							Log.d("TAG", "The ad was shown.");
						}
					});
				}
				hideKeyboard();
                networkChecker.refreshConnectivity();
				if(networkChecker.connected){
					Map<String, String> params = new HashMap<String, String>();
					params.put("Selection", "ToEnglish");
					lastClickTime = System.currentTimeMillis();
					try {
						new ToEnglishTask().execute();
						}
					catch(Exception e) {}
					
				}
				else {
					showNoNetworkDialog();
				}
			}
		});
		
		speakButton = findViewById(R.id.btnSpeak);
		speakButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			speakText();
			}
		});
		shareButton = findViewById(R.id.btnShare);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			shareText();
			}
		});
		
		copyButton = findViewById(R.id.btnCopy);
		copyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Copies the translation field, not the input field.
				String text = translatedText.getText().toString();
				copyToClipboard(getApplicationContext(), text);
				Toast.makeText(getApplicationContext(),getString(R.string.copied), Toast.LENGTH_LONG).show();
			}
		});

		clearButton = findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears only the input field; the translation keeps its text.
				inputText.getText().clear();
				Toast.makeText(getApplicationContext(), getString(R.string.clear), Toast.LENGTH_LONG).show();
			}
		});

		// The completion listener is empty, so nothing below waits for this call to report back.
		o_2.a(this,
				new o1.c_2() {
					@Override
					public void a(o1.b_2 initializationStatus) {
					}
				});

		// adView is placed in adContainer before loadBannerAd sizes it from the screen width and
		// issues its request.
		adContainer = findViewById(R.id.ad_view_container);
		adView = new i_2(this);
		adView.setAdUnitId(getString(R.string.admob_adunit));

		adContainer.addView(adView);

		loadBannerAd();

		f_2 adRequest = new f_2.a_2().c();
		// On success b stores the loaded object in interstitialAd; on failure a logs the error
		// text and leaves the field null, so the click handlers never use it.
		s1.a_2.a(this, getResources().getString(R.string.admob_interstitial), adRequest,
				new s1.b_2() {
					@Override
					public void a(m_2 loadAdError) {
						Log.d("Sinhala", loadAdError.c());
						interstitialAd = null;
					}

					@Override
					public void b(s1.a_2 ad) {
						interstitialAd = ad;
						Log.d("Sinhala", "onAdLoaded");
					}
				});
	}

	private void hideKeyboard(){
		InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses inputText's window token, so it acts on the window that holds the input field.
		inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 67108864);

	}
	
	@Override
	protected void onResume(){
		super.onResume();

		}
	 @SuppressWarnings("deprecation")
		private void copyToClipboard(Context context, String text) {
			// Below Honeycomb only the android.text ClipboardManager exists; newer versions store
			// a plain-text ClipData labelled Copied Text.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
		        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		        clipboard.setText(text);
		    } else {
		        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
		        clipboard.setPrimaryClip(clip);
		    }
		}

	private void shareText(){
		String text = translatedText.getText().toString();
		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(i,getResources().getString(R.string.sharingoption)));
	}
	
	private void speakText(){
		String text = translatedText.getText().toString();
		// An empty translation field speaks the nottranslated resource string instead; QUEUE_FLUSH
		// drops anything still queued, so a second tap restarts speech.
		if(text.length()==0){
			tts.speak(notTranslatedText, TextToSpeech.QUEUE_FLUSH, null);
		}else{
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}

	}
	
	/**
	 * Disables the Sinhala button and shows the translating label while running. doInBackground
	 * only calls requestTranslation, which starts a separate TranslateFeedTask, so this task's
	 * onPostExecute writes whatever translatedResult held at that moment and the new translation
	 * is written later by TranslateFeedTask.
	 */
	private class ToSinhalaTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
		
		protected void onPreExecute(){
			Button button = findViewById(R.id.btnKiswahili);
			button.setEnabled(false);
			button.setText(translatingLabel);
			}

		protected Void doInBackground(Void... params) {
			try {
				// The source code auto and target si become the sl and tl query parameters.
				requestTranslation("auto", "si");

			} catch (Exception e) {
			}
			return null;
		}

		protected void onProgressUpdate(Void... values) {
		}
			
		protected void onPostExecute(Void result) {
			// Restores the button that onPreExecute disabled, with its idle label.
			Button button = findViewById(R.id.btnKiswahili);
			button.setEnabled(true);
			button.setText(toSinhalaLabel);
			if(translatedResult != null){
				EditText txtSinhala = findViewById(R.id.txtTranslated);
				txtSinhala.setText(translatedResult);
				
			}
		}
		}
		/**
		 * Mirrors ToSinhalaTask for the English button, asking for target en and restoring
		 * toEnglishLabel when done.
		 */
		private class ToEnglishTask extends AsyncTask<Void, Void, Void> {
			ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
			
			protected void onPreExecute(){
				Button button = findViewById(R.id.btnEnglish);
				button.setEnabled(false);
				button.setText(translatingLabel);
				}

			protected Void doInBackground(Void... params) {
				try {
					requestTranslation("auto", "en");

				} catch (Exception e) {
				}
				return null;
			}

			protected void onProgressUpdate(Void... values) {
			}
				
			protected void onPostExecute(Void result) {
				Button button = findViewById(R.id.btnEnglish);
				button.setEnabled(true);
				button.setText(toEnglishLabel);
				if(translatedResult != null){
					EditText englishTxt = findViewById(R.id.txtTranslated);
					englishTxt.setText(translatedResult);
					
				}
			}
			}

		/**
		 * URL-encodes the whole input as UTF-8 and appends sl, tl and q to translateApiUrl, which
		 * has to carry a query string already since the first added parameter begins with an
		 * ampersand. For input good day and target si the appended tail is
		 * &sl=auto&tl=si&q=good+day. Returns as soon as TranslateFeedTask is started.
		 */
		public void requestTranslation(String srcLang, String dstLang) throws UnsupportedEncodingException{
		    String encodedQuery = URLEncoder.encode(inputText.getText().toString(), "UTF-8");
		    String url = translateApiUrl+"&sl="+srcLang+"&tl="+dstLang+"&q="+encodedQuery;
		    new TranslateFeedTask().execute(url);
		}
		
		/**
		 * Blocking GET that joins the response lines with no separators. A non-200 status leaves
		 * the builder empty, and an exception appends the ["ERROR"] sentinel that
		 * TranslateFeedTask tests for; the client's connection manager is shut down in the finally
		 * block either way.
		 */
		public String fetchUrl(String url) {
		    StringBuilder builder = new StringBuilder();
		    //create new client
		    HttpClient client = new DefaultHttpClient();
		    HttpGet httpGet = new HttpGet(url);
		    InputStream content = null;
		    try {
		      HttpResponse response = client.execute(httpGet);
		      int statusCode = response.getStatusLine().getStatusCode();
		      if (statusCode == HttpStatus.SC_OK) {
		        HttpEntity entity = response.getEntity();
		        content = entity.getContent();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		        String line;
		        while ((line = reader.readLine()) != null) {
		          builder.append(line);
		        }
		      } else {
		      }
		    } catch (Exception e) {
		      Log.d("readJSONFeed", e.getLocalizedMessage());
		      builder.append("[\"ERROR\"]");
		    } finally {
		    	try {
		          content.close();
		        } catch (Exception e) {
		          Log.e("Buffer Error", "Error converting result " + e.toString());
		        }
		    	client.getConnectionManager().shutdown();
		    }
		    return builder.toString();
		  }
		

			/**
			 * fetchUrl runs on a background thread, and the reply is parsed back on the main
			 * thread.
			 */
			private class TranslateFeedTask extends AsyncTask<String, Void, String> {
		
				@Override
				protected String doInBackground(String... urls) {
					return fetchUrl(urls[0]);
				}
				
				@Override
				protected void onPostExecute(String result) {  
					
					// The error sentinel leaves both translatedResult and the translation field
					// unchanged.
					if(result.equals("[\"ERROR\"]")){
						}
					else {
						
						try {
							String translatedText = "";
							JSONArray jsonArray = new JSONArray(result);
						    // The first element of the reply is an array of segments, and index 0
						    // of each segment holds a translated piece; for [[["Good
						    // ","a"],["day","b"]]] the loop builds Good day.
						    for(int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
						    	translatedText = translatedText+jsonArray.getJSONArray(0).getJSONArray(i).getString(0);
						    } 	
						    translatedResult = translatedText;

							// The font is loaded from assets on each reply and set for both target
							// languages; an empty or malformed reply throws before this and is
							// only logged, leaving the screen as it was.
							Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sinhalese.ttf");
							EditText translatedEditText = findViewById(R.id.txtTranslated);
							translatedEditText.setTypeface(customTypeface);
							translatedEditText.setText(translatedText);

					  
						}	
						catch(Exception e){
							
							Log.d("JSONFeedTask", e.getLocalizedMessage());
						}
			 
						}
				
				}
			 
			}
		public void showNoNetworkDialog(){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getResources().getString(R.string.nonetworktitle));
			alert.setMessage(getResources().getString(R.string.nonetworkmessage));
			// The positive button opens the system wireless settings; the negative button has a
			// null listener, so it only closes the dialog.
			alert.setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Go to wireless settings
				Intent settings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		  	    startActivity(settings);

				}
				});

			alert.setNegativeButton(getResources().getString(R.string.cancel), null);
			alert.setIcon(R.drawable.info);
			alert.show();
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		case R.id.rate:
			Toast rateApp = Toast.makeText(getApplicationContext(), getResources().getString(R.string.rating), Toast.LENGTH_LONG);
        	rateApp.show();
            // The market URI needs an app that handles it; if none does, ActivityNotFoundException
            // falls back to the store's web page for this package.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            return true;
		case R.id.share:
			Intent shareApp = new Intent(Intent.ACTION_SEND);
			shareApp.setType("text/plain");
			// The shared text is the get string followed by the store page address built from the
			// package name.
			shareApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.get) +" http://play.google.com/store/apps/details?id=" + getPackageName());
		  	startActivity(Intent.createChooser(shareApp, getResources().getString(R.string.sharingoption)));
			return true;
		default:
            return super.onOptionsItemSelected(item);
		}
    }
	private g_2 getAdSize() {
		// Determine the screen width to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to density-independent units and truncates: 1080 px at density 2.625
		// gives 411.43, cast to 411, which is passed with this activity to g_2.a.
		int adWidth = (int) (widthPixels / density);

		// Return the ad size for the computed width.
		return g_2.a(this, adWidth);
	}

	private void loadBannerAd() {
		f_2 adRequest = new f_2.a_2().c();
		g_2 adSize = getAdSize();
		// The size is set on adView first, then b is called with a freshly built request.
		adView.setAdSize(adSize);
		adView.b(adRequest);
	}

	
}
