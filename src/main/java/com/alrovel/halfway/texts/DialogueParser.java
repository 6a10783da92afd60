/*
 * Reads a dialogue text file line by line into a Dialogue, one segment per non-empty line of the
 * form speaker#align#text. The speaker is '?', '!' or an integer, and the align is L for left or
 * anything else for right. The text has its backslash escapes resolved by unescape and is
 * upper-cased. Any failure logs the offending line and file, then rethrows.
 */
package com.alrovel.halfway.texts;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

public class DialogueParser {
    public static Dialogue parseDialogue(FileHandle file)
    {
        String line = null;
        BufferedReader reader = null;
        Dialogue dialogue = new Dialogue(file.name());

        try{
            reader = new BufferedReader(new InputStreamReader(file.read()));
            line = reader.readLine();
            while (line != null)
            {
                if (line.isEmpty()) {
                    line = reader.readLine();
                    continue;
                }
                // A line with fewer than three parts throws and aborts the whole file, and any
                // text after a third '#' is dropped. Example: 2#R#Hi\nthere becomes speaker 2,
                // right-aligned, with the text HI, a newline, then THERE.
                String[] elements = line.split("#");

                Dialogue.DialogueSegment segment = new Dialogue.DialogueSegment();

                if (elements[0].equals("?")){
                    segment.characterIndex = Dialogue.ATTRIBUTE_OWNER;
                } else if (elements[0].equals("!")){
                    segment.characterIndex = Dialogue.CURRENT_ACTOR;
                } else {
                    segment.characterIndex = Integer.parseInt(elements[0]);
                }

                // Locale.US keeps the upper-casing independent of the device locale.
                segment.text = unescape(elements[2]).toUpperCase(Locale.US);
                segment.align = elements[1].equals("L") ? Align.left : Align.right;

                dialogue.addSegment(segment);

                line = reader.readLine();
            }
            return dialogue;
        } catch (Exception e) {
            System.out.println("Error parsing line: " + line + " in file: " + file.name());
            throw new GdxRuntimeException(e);
        } finally {
            // The reader is closed on success and on failure.
            StreamUtils.closeQuietly(reader);
        }
    }

    // Resolves JSON-style backslash escapes, including \\uXXXX.
    private static String unescape(String s) {
        int length = s.length ();
        StringBuilder stringBuilder = new StringBuilder (length + 16);

        int i = 0;
        while (i < length) {
            char c = s.charAt (i++);
            if (c == '\\') {
                // A trailing lone backslash is dropped.
                if (i == length) break;
                c = s.charAt (i++);

                if (c == 'u') {
                    // Exactly four hex digits must follow; if fewer are left in the string, this
                    // throws.
                    stringBuilder.append (Character.toChars (Integer.parseInt (s.substring (i, i + 4), 16)));
                    i += 4;
                    continue;
                }

                switch (c) {
                    // These characters stand for themselves and are appended unchanged.
                    case '"':
                    case '\\':
                    case '/':
                        break;
                    case 'b':
                        c = 0x8;
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    case 'n':
                        c = '\n';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    // Any other escape letter aborts the parse.
                    default:
                        throw new SerializationException ("Illegal escaped character: \\" + c);
                }
            }

            stringBuilder.append (c);
        }

        return stringBuilder.toString ();
    }
}
