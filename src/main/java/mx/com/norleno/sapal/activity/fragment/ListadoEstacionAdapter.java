/*
 * Builds one list row per Clima, showing its official name and a cloud-cover icon. The list passed
 * in goes to ArrayAdapter and is also kept in listadoClima, and getView reads each row's data from
 * it by position.
 */
package mx.com.norleno.sapal.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.beans.Clima;

/**
 * Clase que personaliza las estaciones que se muestran en el listado.
 *
 */
public class ListadoEstacionAdapter extends ArrayAdapter<Clima> {

    private final Context            context;
    /**
     * The same list object is handed to the superclass, so a position in getView indexes the data
     * the adapter counts.
     */
    private final List<Clima> listadoClima;

    public ListadoEstacionAdapter(Context context, List<Clima> clima) {
        super(context, R.id.mainListView, clima);
        this.context = context;
        this.listadoClima = clima;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated on each call. getIconoNubosidad() is passed to setImageResource, so
        // its value is used as a drawable resource id.
        Clima clima = listadoClima.get(position);
        View rowView = inflater.inflate(R.layout.estacion_list, parent, false);
        TextView estacion = (TextView) rowView.findViewById(R.id.nombreEstacion        );
        ImageView icono   = (ImageView) rowView.findViewById(R.id.fondoMap             );
        estacion.setText(Clima.getNombreOficial(clima));
        icono.setImageResource(clima.getIconoNubosidad());
        return rowView;
    }
}
