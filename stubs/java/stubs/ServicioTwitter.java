/*
 * Stand-in for the Twitter API (a sign-in service, not rebuilt): OAuth request token, authorize
 * (it answers at once with the redirect to the callback carrying the verifier), access token,
 * and statuses/update, which keeps what was posted. Signatures are not checked; the tokens are.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServicioTwitter {

    private final HttpServer server;
    // token de la solicitud -> callback
    private final Map<String, String> solicitudes = new HashMap<String, String>();
    // token de la solicitud -> verificador
    private final Map<String, String> verificadores = new HashMap<String, String>();
    private final List<String> accesos = new ArrayList<String>();
    private final List<String> publicados = Collections.synchronizedList(new ArrayList<String>());
    private int siguiente = 1;

    public ServicioTwitter(int puerto) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public void detener() {
        server.stop(0);
    }

    /** The statuses posted so far, in order. */
    public List<String> getPublicados() {
        return publicados;
    }

    private synchronized void atender(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        // OAuth parameters come in the Authorization header, the query or the form
        Map<String, String> oauth = ServicioEstaciones.parametros(exchange.getRequestURI());
        ServicioEstaciones.formulario(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), oauth);
        String autorizacion = exchange.getRequestHeaders().getFirst("Authorization");
        if (autorizacion != null && autorizacion.startsWith("OAuth ")) {
            ServicioEstaciones.formulario(autorizacion.substring(6).replace("\"", "").replace(",", "&"), oauth);
        }
        String token = oauth.get("oauth_token");
        int n = siguiente++;
        if (ruta.equals("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
            solicitudes.put("rt" + n, oauth.get("oauth_callback"));
            responder(exchange, 200, "oauth_token=rt" + n + "&oauth_token_secret=rs" + n + "&oauth_callback_confirmed=true");
        } else if (ruta.equals("/oauth/authorize") && solicitudes.containsKey(token)) {
            verificadores.put(token, "v" + n);
            exchange.getResponseHeaders().set("Location", solicitudes.get(token) + "?oauth_token=" + token + "&oauth_verifier=v" + n);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        } else if (ruta.equals("/oauth/access_token") && token != null
                && verificadores.containsKey(token) && verificadores.get(token).equals(oauth.get("oauth_verifier"))) {
            solicitudes.remove(token);
            verificadores.remove(token);
            accesos.add("at" + n);
            // Fixed user_id and screen_name, whereas Twitter returns those of the account that
            // authorized the token.
            responder(exchange, 200, "oauth_token=at" + n + "&oauth_token_secret=as" + n + "&user_id=1&screen_name=clima");
        } else if (ruta.equals("/1.1/statuses/update.json") && accesos.contains(token)) {
            String texto = oauth.get("status");
            // Any text is accepted, even a repeated or over-long status, which Twitter rejects
            // with an error.
            publicados.add(texto);
            String fecha = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
            // Only id, created_at and text are returned, unlike Twitter's full tweet object with
            // id_str, user and more.
            responder(exchange, 200, "{\"id\":" + n + ",\"created_at\":\"" + fecha + "\",\"text\":\""
                    + texto.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        } else {
            responder(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    private void responder(HttpExchange exchange, int estado, String texto) throws IOException {
        byte[] cuerpo = texto.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
