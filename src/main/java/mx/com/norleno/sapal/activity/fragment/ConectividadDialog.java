/*
 * Shows a dialog saying no network meets the connectivity preference. Its single positive button
 * is forwarded to the host activity through ConectividadListener. The listener is bound in
 * onAttach, so a host that does not implement the interface fails on attach with a
 * ClassCastException naming the activity.
 */
package mx.com.norleno.sapal.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import mx.com.norleno.sapal.R;

/**
 * Aviso de que no hay una red que cumpla la preferencia de conectividad. La
 * actividad anfitriona recibe el botón.
 */
public class ConectividadDialog extends DialogFragment {

    public interface ConectividadListener {
        public void onDialogPositiveClick(DialogFragment dialog);
    }

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog, so the click
     * handler never sees it unset.
     */
    ConectividadListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.conectividad).setMessage(R.string.mensajeConectividad)
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog does nothing else itself; the host decides what follows, and
                        // the splash finishes, as InicioTest checks.
                        listener.onDialogPositiveClick(ConectividadDialog.this);
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ConectividadListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ConectividadListener");
        }
    }
}
