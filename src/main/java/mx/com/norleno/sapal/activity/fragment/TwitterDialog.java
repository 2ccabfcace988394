/*
 * Builds a dialog whose editable text box is prefilled with a message about the current station's
 * air temperature and official name, with send and cancel buttons. The hosting activity must
 * implement TwitterDialogListener. onAttach casts the activity and stores it as the listener, and
 * each button passes its click, together with this dialog, on to that listener.
 */
package mx.com.norleno.sapal.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.text.MessageFormat;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;

public class TwitterDialog extends DialogFragment {

    public interface TwitterDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);

        public void onDialogNegativeClick(DialogFragment dialog);
    }

    TwitterDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null because the view is attached to the AlertDialog through setView.
        View v = inflater.inflate(R.layout.twitter_dialog, null);
        EditText twitBox = (EditText) v.findViewById(R.id.twittBox);
        Clima clima = RunningConstants.getClimaActual();
        // MessageFormat fills the tweetHeader pattern with argument 0, the air temperature, and
        // argument 1, the official station name.
        String detalle = MessageFormat.format(getString(R.string.tweetHeader), clima.getTemperaturaAire(), Clima.getNombreOficial(clima));
        twitBox.setText(detalle);
        builder.setView(v);
        builder.setMessage(R.string.tweetLabel).setPositiveButton(R.string.enviarLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogPositiveClick(TwitterDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelarLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogNegativeClick(TwitterDialog.this);
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Activity  activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateDialog, so listener is set by the time either button
            // can be pressed. A host that does not implement the interface fails here, and its
            // toString appears in the exception message.
            listener = (TwitterDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TwitterDialogListener");
        }
    }

}
