package com.dravanex.licence;

import com.sun.net.httpserver.HttpServer;
import com.yl.pack.YLPacker;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence server, on loopback: it answers every check with the packed
 * refusal {"code":"50000"}. It always refuses.
 * Start: java -cp target/classes com.dravanex.licence.LicenceServerStandIn PORT
 */
public class LicenceServerStandIn {

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = YLPacker.pack("{\"code\":\"50000\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Licence server stand-in on port " + server.getAddress().getPort());
    }
}
