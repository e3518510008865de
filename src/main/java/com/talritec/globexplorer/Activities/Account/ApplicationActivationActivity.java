/*
 * Walks the signed-in user through activating the app on this device against a web licensing API.
 * onCreate hides all three action buttons and asks whether this device is already activated. Each
 * web API callback then picks the message and reveals a button, and that button's click handler
 * starts the next request. A successful activation or a restore writes the device's Android ID and
 * the fixed string "49874132" through XN3 to Constants.XNA_FILE_PATH and finishes with RESULT_OK.
 * Registering a product runs as a child activity, after which the activation allowance is queried
 * again.
 */
package com.talritec.globexplorer.Activities.Account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;
import com.talritec.xn3.XN3;

public class ApplicationActivationActivity extends GlobeXplorerActivity
{
	private TextView message;
	private Button restoreActivationButton;
	private Button activateButton;
	private Button registerProductButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.application_activation);
		
		message = (TextView)findViewById(R.id.APPLICATIONACTIVATION_message);
		restoreActivationButton = (Button)findViewById(R.id.APPLICATIONACTIVATION_restoreActivation);
		activateButton = (Button)findViewById(R.id.APPLICATIONACTIVATION_activateApplication);
		registerProductButton = (Button)findViewById(R.id.APPLICATIONACTIVATION_registerProduct);
		
		// All buttons start hidden so nothing can be clicked until the server has answered; the
		// callbacks reveal the one that fits the reply.
		restoreActivationButton.setVisibility(View.GONE);
		activateButton.setVisibility(View.GONE);
		registerProductButton.setVisibility(View.GONE);
		
		checkActivations();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1023 is the request code used by registerProduct. Any result code, including a cancel,
		// hides the buttons again and re-queries the allowed activations, so a button from before
		// the registration is not left showing.
		if(requestCode == 1023)
		{
			restoreActivationButton.setVisibility(View.GONE);
			activateButton.setVisibility(View.GONE);
			registerProductButton.setVisibility(View.GONE);
			
			webApiGetMaxApplicationActivations(getUsername(), "49874132");
		}
	}
	
	@Override
	public void onWebApiIsApplicationActivated(int result)
	{
		// 201 means this device is not yet activated, so the next step asks how many activations
		// remain. 200 offers to restore the existing activation. Any other code leaves the
		// verifying message shown with no button.
		switch(result)
		{
			case 201:
				// device not yet activated
				webApiGetMaxApplicationActivations(getUsername(), "49874132");
				break;
			case 200:
				// machine already activated
				message.setText(R.string.activationExplanationApplicationPreviouslyActivated);
				restoreActivationButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onWebApiGetMaxApplicationActivations(int result, int max)
	{
		if(result == 200)
		{
			// max is formatted into the message, e.g. 3 gives the text with 3 available
			// activations and shows Activate. A count of 0 or less sends the user to register a
			// product instead.
			if(max > 0)
			{
				message.setText(String.format(getResources().getString(R.string.activationExplanationApplicationCanBeActivated), max));
				activateButton.setVisibility(View.VISIBLE);
			}
			else
			{
				message.setText(R.string.activationExplanationYouNeedToRegisterProduct);
				registerProductButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			toastError(R.string.errorUnexpectedServerResponse);
		}
	}
	
	@Override
	public void onWebApiRegisterDevice(int result)
	{
		switch(result)
		{
			// Case 200 has no break, so both a fresh registration and code 503 go on to activate
			// the application with the same Android ID.
			case 200:
				// success
			case 503:
				// activation is attempted in this case as well
				webApiActivateApplication(getUsername(), "49874132", GlobeXplorerApplication.getAndroidId());
				break;
			default:
				// something went wrong
				toastError(R.string.errorWhileRegisteringDevice);
				break;
		}
	}
	
	@Override
	public void onWebApiActivateApplication(int result)
	{
		if(result == 200)
		{
			// The local save happens only after the server confirms activation; RESULT_OK then
			// tells the caller that activation is done.
			XN3.xnSaveIDAIDH(Constants.XNA_FILE_PATH, "49874132", GlobeXplorerApplication.getAndroidId());
			toastSuccess(R.string.applicationActivatedSuccessfully);
			setResult(RESULT_OK, new Intent());
			finish();
		}
		else
		{
			toastError(R.string.errorWhileActivatingApplication);
		}
	}
	
	private void checkActivations()
	{
		message.setText(R.string.activationExplanationVerifying);
		webApiIsApplicationActivated(getUsername(), "49874132", GlobeXplorerApplication.getAndroidId());
	}
	
	/**
	 * Click handler for the restore button: it saves the activation locally without another server
	 * call, relying on the earlier 200 from the activation check.
	 */
	public void restoreActivation(View v)
	{
		XN3.xnSaveIDAIDH(Constants.XNA_FILE_PATH, "49874132", GlobeXplorerApplication.getAndroidId());
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	public void activate(View v)
	{
		// Registers the device with its manufacturer, model and product strings first; the
		// activation itself follows in onWebApiRegisterDevice.
		webApiRegisterDevice(getUsername(), GlobeXplorerApplication.getAndroidId(), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
	}
	
	public void registerProduct(View v)
	{
		startActivityForResult(new Intent(this, RegisterProductActivity.class), 1023);
	}
}
