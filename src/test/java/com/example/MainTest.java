/*
 * Exercises the command entry point, which returns JSON text or an empty string: key generation, a
 * sign-then-verify round trip, usage output, rejection of bad arguments and hex conversion. One
 * generated key set is parsed once and shared by every test, so each test reads its keys from that
 * object.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MainTest {
    private static JsonObject keys;

    @BeforeAll
    static void generateOnce() {
        // Runs once before all tests; later tests assume all four named parts exist.
        keys = JsonParser.parseString(Main.processCommand(new String[] {"gen"})).getAsJsonObject();
    }

    private static String key(String name) {
        return keys.get(name).getAsString();
    }

    @Test
    void generateGivesTheFourHexParts() {
        for (String name : new String[] {"H", "f", "F", "G"}) {
            // The pattern requires a non-empty, even-length string of lowercase hex digits only.
            assertTrue(key(name).matches("([0-9a-f]{2})+"), name);
        }
    }

    @Test
    void signedMessageVerifiesAndChangedMessageDoesNot() {
        // Sign takes message, f, F, G, H in that order; the uppercase operation name is accepted
        // here.
        String signed = Main.processCommand(new String[] {"SIGN", "hello", key("f"), key("F"), key("G"), key("H")});
        String signature = JsonParser.parseString(signed).getAsJsonObject().get("signature").getAsString();

        assertEquals("{\"valid\":true}", Main.processCommand(new String[] {"verify", "hello", key("H"), signature}));
        // Changing one letter's case must fail verification against the same signature.
        assertEquals("{\"valid\":false}", Main.processCommand(new String[] {"verify", "hellO", key("H"), signature}));
    }

    @Test
    void usageIsPrintedForNoOrUnknownOperation() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush keeps printed text complete before it is read; the finally block restores the
        // real stream.
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[0]);
            assertEquals("", Main.processCommand(new String[] {"bogus"}));
        } finally {
            System.setOut(stdout);
        }
        String text = printed.toString();
        assertTrue(text.startsWith("Usage: java -jar v.jar"), text);
        assertTrue(text.contains("Unknown operation: bogus\nUsage: java -jar v.jar"), text);
    }

    @Test
    void tooFewArgumentsOrOddHexGiveNothingToPrint() {
        assertEquals("", Main.processCommand(new String[] {"sign", "hello", key("f"), key("F"), key("G")}));
        assertEquals("", Main.processCommand(new String[] {"verify", "hello", key("H")}));
        // "abc" has an odd number of digits, so nothing is returned.
        assertEquals("", Main.processCommand(new String[] {"verify", "hello", "abc", "00"}));
    }

    @Test
    void hexAcceptsEitherCaseAndWritesUnsignedLowercase() {
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, Main.hexStringToBytes("0aFF"));
        // Byte -1 is written unsigned as "ff", and 0 keeps its leading zero as "00".
        assertEquals("00ff", Main.bytesToHex(new byte[] {0, -1}));
    }
}
