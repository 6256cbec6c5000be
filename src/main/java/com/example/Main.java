/*
 * Command-line front end that dispatches on the first argument to FalconAPI and prints the result
 * as JSON. Byte values travel as lowercase hex: generate emits them, and sign and verify parse
 * them back with hexStringToBytes before calling the API. Short argument lists, unknown operations
 * and exceptions all yield an empty string, which main treats as nothing to print.
 */
package com.example;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Main {
    private static final String USAGE = """
            Usage: java -jar v.jar <operation> [args...]
            Operations:
              generate
              sign <message> <f> <F> <G> <H>
              verify <message> <pk_H> <signature>""";

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println(USAGE);
            return;
        }

        String result = processCommand(args);
        if (!result.isEmpty()) {
            System.out.println(result);
        }
    }

    public static String processCommand(String[] args) {
        FalconAPI api = new FalconAPI();
        // Lower-casing lets "Sign" or "GENERATE" match, and "gen" is accepted as a short form of
        // generate.
        String operation = args[0].toLowerCase();

        try {
            return switch (operation) {
                case "generate", "gen" -> handleGenerate(api);
                case "sign" -> handleSign(api, args);
                case "verify" -> handleVerify(api, args);
                default -> {
                    System.out.println("Unknown operation: " + args[0]);
                    System.out.println(USAGE);
                    yield "";
                }
            };
        } catch (Exception e) {
            // An exception from hex parsing or the signer lands here, for instance a
            // StringIndexOutOfBoundsException from an odd-length hex argument, and becomes an
            // empty result.
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    private static String handleGenerate(FalconAPI api) {
        Map<String, byte[]> keyPair = api.generateKeyPair();
        Map<String, String> keyHex = new HashMap<>();
        keyPair.forEach((key, value) -> keyHex.put(key, bytesToHex(value)));
        return new Gson().toJson(keyHex);
    }

    private static String handleSign(FalconAPI api, String[] args) throws Exception {
        // Six arguments are needed: the operation, the message and the four hex key parts; any
        // extra arguments are ignored.
        if (args.length < 6) {
            System.err.println("Usage: sign <message> <f> <F> <G> <H>");
            return "";
        }

        String message = args[1];
        byte[] f = hexStringToBytes(args[2]);
        byte[] F = hexStringToBytes(args[3]);
        byte[] G = hexStringToBytes(args[4]);
        byte[] H = hexStringToBytes(args[5]);

        byte[] signature = api.sign(message, f, F, G, H);

        JsonObject signObj = new JsonObject();
        signObj.addProperty("signature", bytesToHex(signature));
        return signObj.toString();
    }

    private static String handleVerify(FalconAPI api, String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("Usage: verify <message> <pk_H> <signature>");
            return "";
        }

        String verifyMessage = args[1];
        byte[] pkH = hexStringToBytes(args[2]);
        byte[] sig = hexStringToBytes(args[3]);

        boolean valid = api.verify(verifyMessage, pkH, sig);

        JsonObject verifyObj = new JsonObject();
        verifyObj.addProperty("valid", valid);
        return verifyObj.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a negative byte as its unsigned value, so -93 becomes "a3" and every
            // byte takes exactly two characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each character pair forms one byte: "a3" gives (10 << 4) + 3 = 163, cast to the byte
            // -93; a non-hex character gives -1 from Character.digit and is not rejected.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
