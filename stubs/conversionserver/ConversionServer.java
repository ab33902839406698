// Stand-in for the conversion service: answers a small PDF (2PDF) or RTF document naming the upload.
package conversionserver;

import com.cyvetix.publishertoword.pdfCreation.PDFCreationJob;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConversionServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String converter = exchange.getRequestURI().getPath().substring(1);
            String text = converter + ": " + exchange.getRequestHeaders().getFirst("File-Name") + ", " + exchange.getRequestBody().readAllBytes().length + " bytes";
            String content = "BT /F1 12 Tf 72 720 Td (" + text.replaceAll("[()\\\\]", "\\\\$0") + ") Tj ET";
            byte[] body = converter.equals("2PDF") ? PDFCreationJob.writePdf(612, 792, "/Font << /F1 4 0 R >>", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", content)
                    : ("{\\rtf1\\ansi " + text.replaceAll("[{}\\\\]", "\\\\$0") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
