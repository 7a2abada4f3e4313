// Stand-in for the public web translation service that translate_api names: a small HTTP
// server on loopback answering GET /translate_a/single?sl=&tl=&q= in the service's JSON
// shape, [[["<translated>","<source>"], ...], null, "<detected source>"], one segment per
// sentence. Each word of a small English-Sinhala list is swapped for its counterpart; other
// words stay. Run alone: java stubs/translate/TranslateServer.java <port>
package translate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateServer {
    /**
     * Only these words and phrases are swapped, so most text comes back unchanged, unlike the
     * public service, which translates whole sentences.
     */
    private static final String[][] WORDS = {
        {"thank you", "ස්තූතියි"}, {"hello", "ආයුබෝවන්"}, {"friend", "මිතුරා"},
        {"good", "හොඳ"}, {"morning", "උදෑසන"}, {"water", "වතුර"}, {"mother", "අම්මා"},
        {"house", "ගෙදර"}, {"love", "ආදරය"}, {"yes", "ඔව්"}, {"i", "මම"}, {"you", "ඔබ"},
    };
    private static final Pattern SENTENCE = Pattern.compile("[^.!?]+[.!?]*\\s*|[.!?]+\\s*");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate_a/single", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            byte[] body = answer(query.get("sl"), query.get("tl"), query.getOrDefault("q", ""))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String answer(String source, String target, String text) {
        if (source == null || source.equals("auto")) {
            source = text.matches("(?s).*[\\u0D80-\\u0DFF].*") ? "si" : "en";
        }
        StringBuilder json = new StringBuilder("[[");
        Matcher sentence = SENTENCE.matcher(text);
        for (boolean first = true; sentence.find(); first = false) {
            json.append(first ? "" : ",").append("[\"").append(escape(translate(sentence.group(), source, target)))
                    .append("\",\"").append(escape(sentence.group())).append("\"]");
        }
        return json.append("],null,\"").append(escape(source)).append("\"]").toString();
    }

    private static String translate(String sentence, String source, String target) {
        int from = source.equals("en") ? 0 : 1, to = 1 - from;
        // Only English to Sinhala and back are translated and any other pair returns the sentence
        // unchanged, whereas the public service covers many languages.
        if (source.equals(target) || !(source + target).matches("ensi|sien")) {
            return sentence;
        }
        for (String[] pair : WORDS) {
            sentence = Pattern.compile("(?<![\\p{L}\\p{M}])" + Pattern.quote(pair[from]) + "(?![\\p{L}\\p{M}])",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(sentence)
                    .replaceAll(Matcher.quoteReplacement(pair[to]));
        }
        return sentence;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Translation stand-in on http://127.0.0.1:" + args[0] + "/translate_a/single");
    }
}
