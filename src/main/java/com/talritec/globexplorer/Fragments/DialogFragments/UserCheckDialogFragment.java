package com.talritec.globexplorer.Fragments.DialogFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Validation;

/**
 * Class to display a dialog allowing the user to input his username and password for settings which
 * requires authentication.
 *
 * The dialog can be cancelled and output credentials to the activity via {@link Listener}
 * 's callbacks.
 */
public class UserCheckDialogFragment extends AppDialogFragment {

    public final static String TAG = UserCheckDialogFragment.class.getSimpleName();

    // Listener to this fragment
    private Listener listener;

    // UI elements
    private EditText userNameEditText;
    private EditText passwordEditText;
    private Button confirmBtn;
    private Button cancelBtn;

    // Empty constructor
    public UserCheckDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host Context must implement Listener; otherwise attaching fails with a
            // ClassCastException naming the host.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UserCheckDialogFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_check_dialog_fragment, container, false);

        userNameEditText = (EditText) root.findViewById(R.id.userNameEditText);
        passwordEditText = (EditText) root.findViewById(R.id.passwordEditText);

        confirmBtn = (Button) root.findViewById(R.id.confirm);
        cancelBtn = (Button) root.findViewById(R.id.cancel);

        // Set text views to last input values
        userNameEditText.setText(GlobeXplorerApplication.getPreferences().getString("prefs_accountUsername", ""));
        passwordEditText.setText(GlobeXplorerApplication.getPreferences().getString("prefs_accountPassword", ""));

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Stays 1 only if both the e-mail and the password pass. Both checks always run,
                // so both fields can show their errors at once.
                int userNameValid = 1;

                // If e-mail adress is not valid display error and make false
                if (!Validation.isValidEmail(userNameEditText.getText().toString())) {
                    userNameEditText.setError(getResources().getString(R.string.invalidUsername));
                    userNameValid = 0;
                }

                if (!Validation.isValidPassword(passwordEditText.getText().toString())) {
                    passwordEditText.setError(getResources().getString(R.string.invalidPassword));
                    userNameValid = 0;
                }

                // Nothing is sent to the listener while either field is invalid; the errors set
                // above stay visible.
                if (userNameValid != 0) {
                    // Credentials are passed as currently typed. This handler never dismisses the
                    // dialog, whether the input is valid or not.
                    listener.onUserAuthenticationRequested(userNameEditText.getText().toString(), passwordEditText.getText().toString());
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel only notifies the listener; the dialog is not dismissed here.
                listener.onUserAuthenticationCancelled();
            }
        });

        return root;
    }

    /**
     * Interface to handle {@code UserCheckDialogFragment} callbacks.
     * Implement by the activity holding the fragment.
     */
    public interface Listener {
        void onUserAuthenticationCancelled();
        void onUserAuthenticationRequested(String username, String password);
    }

}
