package com.brisafen.boatvideoble.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Not part of the app: the network the stand-ins live on. The app's URLs stay as they are
 * (http://10.5.5.9..., https://videoserver.example/...); start() points the JVM's standard proxy
 * properties (http.proxyHost/Port, https.proxyHost/Port) at a small proxy on 127.0.0.1, so no request
 * leaves this machine. The proxy relays plain requests (absolute form) to a local HttpServer and
 * CONNECT tunnels to a local HttpsServer whose certificate, made at start with the JDK's keytool, names
 * the stand-in hosts; the JVM's HTTPS connections trust that certificate. Both servers hand each
 * request to the handler registered with route(host, port, handler) for its Host header.
 * TLS uses the JVM's default providers of the moment (under Robolectric that is its Conscrypt; the
 * JDK's own SSL classes fail to initialise beside it), so start() is called where the app runs.
 */
public final class StandInNet {

    private static final String[] TLS_HOSTS = {"videoserver.example", "media.example", "update.vendor.example"};
    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static ExecutorService pool;
    private static int plainPort, tlsPort;

    private StandInNet() {}

    /** Starts the proxy and the two servers once and sets the JVM's proxy and trust settings. */
    public static synchronized void start() throws Exception {
        if (pool != null) return;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-net");
            t.setDaemon(true);
            return t;
        });
        char[] pass = "standin".toCharArray();
        KeyStore keys = certificate(pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);
        KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keys.getCertificate("standin"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);

        HttpServer plain = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        plain.createContext("/", x -> dispatch(x, 80));
        tls.createContext("/", x -> dispatch(x, 443));
        plain.setExecutor(pool);
        tls.setExecutor(pool);
        plain.start();
        tls.start();
        plainPort = plain.getAddress().getPort();
        tlsPort = tls.getAddress().getPort();

        ServerSocket proxy = new ServerSocket(0, 50, LOOPBACK);
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    pool.execute(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        String port = String.valueOf(proxy.getLocalPort());
        System.setProperty("http.proxyHost", LOOPBACK.getHostAddress());
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", LOOPBACK.getHostAddress());
        System.setProperty("https.proxyPort", port);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }

    /** Requests for host:port (port 80 or 443 when the Host header names none) go to handler. */
    public static void route(String host, int port, HttpHandler handler) {
        ROUTES.put(host.toLowerCase() + ":" + port, handler);
    }

    private static void dispatch(HttpExchange x, int defaultPort) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).toLowerCase();
        HttpHandler handler = ROUTES.get(host.contains(":") ? host : host + ":" + defaultPort);
        if (handler != null) {
            handler.handle(x);
            return;
        }
        byte[] body = ("No stand-in for " + host + "\n").getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(502, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** One client connection: a CONNECT goes to the HTTPS server, anything else to the plain one. */
    private static void relay(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                if (c == '\n' && head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) break;
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            try (Socket server = new Socket(LOOPBACK, connect ? tlsPort : plainPort)) {
                if (connect) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    server.getOutputStream().write(head.toByteArray());
                }
                pool.execute(() -> pipe(in, server));
                pipe(server.getInputStream(), client);
            }
        } catch (IOException ignored) {
            // the other side went away
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = from.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side went away
        }
    }

    /** A self-signed certificate for the stand-in hosts, made by the JDK's keytool into a temp PKCS12. */
    private static KeyStore certificate(char[] pass) throws Exception {
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File store = new File(dir, "standin.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : TLS_HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + TLS_HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        dir.delete();
        return keys;
    }
}
