package mx.com.norleno.sapal.activity.fragment;

/**
 * Interface que implementan los Detalles, su objetivo es forzar a todos los fragmentos que implementen la interface a tener vistas inicializadas y actualizadas.
 *
 */
public interface Detail {

    /**
     * Método que permite a la vista reobtener la información del objeto. (La vista tiene toda la información en memoria pero solo es aplicada a las vistas cuando se llama a este método.
     */
    void refreshData();

    /**
     * Método que avisa al llamador si la vista ya ha sido inicializada o no.
     *
     * @return verdadero o falso por la pregunta.
     */
    boolean isInitialized();

    /**
     * Applies the colour scheme. The implementations here take "SAPAL_TEMA_ESTANDAR" as the
     * standard scheme and any other value as the grey one.
     */
    void cargarTema(String temaActual);
}
