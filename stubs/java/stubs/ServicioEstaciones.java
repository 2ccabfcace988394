/*
 * Stand-in for the weather-station web service (Estaciones/wsestmet.asp and
 * Estaciones/webservices.asp), which can't be had here: a small HTTP server that holds the
 * readings of a data file and computes each answer from them.
 *
 * The data file is text, one reading a line, fields split by ';'. Its first line names the
 * fields, and each name is the XML element that carries the field. Abreviatura names the
 * station and FechaOperacion ("yyyy-MM-dd HH:mm") the time of the reading.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServicioEstaciones {

    private final String[] campos;
    private final List<String[]> lecturas = new ArrayList<String[]>();
    private final HttpServer server;

    public ServicioEstaciones(Path datos, int puerto) throws IOException {
        List<String> lineas = Files.readAllLines(datos, StandardCharsets.UTF_8);
        campos = lineas.get(0).split(";");
        for (String linea : lineas.subList(1, lineas.size())) {
            if (!linea.trim().isEmpty()) {
                lecturas.add(linea.split(";", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public void detener() {
        server.stop(0);
    }

    private void atender(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        String respuesta;
        if (ruta.equals("/Estaciones/wsestmet.asp")) {
            respuesta = listado();
        } else if (ruta.equals("/Estaciones/webservices.asp")) {
            respuesta = lecturasDelDia(parametros(exchange.getRequestURI()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    /** Each station, in the order the file first names it, with its latest reading. */
    private String listado() {
        Map<String, String[]> ultima = new LinkedHashMap<String, String[]>();
        for (String[] lectura : lecturas) {
            String[] anterior = ultima.get(valor(lectura, "Abreviatura"));
            if (anterior == null || valor(lectura, "FechaOperacion").compareTo(valor(anterior, "FechaOperacion")) >= 0) {
                ultima.put(valor(lectura, "Abreviatura"), lectura);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Estaciones>\n");
        for (Map.Entry<String, String[]> estacion : ultima.entrySet()) {
            elemento(xml, estacion.getKey(), estacion.getValue());
        }
        return xml.append("</Estaciones>\n").toString();
    }

    /** One station's readings of one day: Ubicacion is its abbreviation without "EstMet". */
    private String lecturasDelDia(Map<String, String> parametros) {
        String estacion = "EstMet" + parametros.get("Ubicacion");
        String dia = String.format("%04d-%02d-%02d", Integer.parseInt(parametros.get("Anyo")),
                Integer.parseInt(parametros.get("Mes")), Integer.parseInt(parametros.get("Dia")));
        List<String[]> delDia = new ArrayList<String[]>();
        for (String[] lectura : lecturas) {
            if (estacion.equals(valor(lectura, "Abreviatura")) && valor(lectura, "FechaOperacion").startsWith(dia)) {
                delDia.add(lectura);
            }
        }
        delDia.sort((a, b) -> valor(a, "FechaOperacion").compareTo(valor(b, "FechaOperacion")));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Lecturas>\n");
        for (String[] lectura : delDia) {
            elemento(xml, "Lectura", lectura);
        }
        return xml.append("</Lecturas>\n").toString();
    }

    private void elemento(StringBuilder xml, String nombre, String[] lectura) {
        xml.append("  <").append(nombre).append(">\n");
        for (int i = 0; i < campos.length; i++) {
            String texto = lectura[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append("    <").append(campos[i]).append('>').append(texto).append("</").append(campos[i]).append(">\n");
        }
        xml.append("  </").append(nombre).append(">\n");
    }

    private String valor(String[] lectura, String campo) {
        for (int i = 0; i < campos.length; i++) {
            if (campos[i].equals(campo)) {
                return lectura[i];
            }
        }
        throw new IllegalArgumentException("the data file has no field " + campo);
    }

    static Map<String, String> parametros(URI uri) {
        Map<String, String> parametros = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            formulario(uri.getRawQuery(), parametros);
        }
        return parametros;
    }

    static void formulario(String texto, Map<String, String> parametros) {
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
