/*
 * Collects the text of every leaf element of a UTF-8 XML resource, in document order, with a
 * one-pass character scanner. A flag records whether the last tag opened an element. Only an end
 * tag that comes right after such a start tag, with no other tag between, yields text.
 */
package app.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a UTF-8 XML resource and returns the text of each element that holds no other element,
 * in document order.
 */
public final class XmlParser 
{

    public String[] parse(String resourcePath) 
    {
        Vector texts = new Vector();
        try 
        {
            InputStream in = getClass().getResourceAsStream(resourcePath);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer text = new StringBuffer();
            StringBuffer tag = new StringBuffer();
            boolean inTag = false;
            boolean open = false;
            int c;
            while ((c = reader.read()) != -1) 
            {
                if (c == '<') 
                {
                    inTag = true;
                    tag.setLength(0);
                } 
                else if (c == '>' && inTag) 
                {
                    inTag = false;
                    String name = tag.toString();
                    if (name.startsWith("/")) 
                    {
                        if (open) 
                        {
                            // Example: for <a><b>x</b></a>, </b> adds x and clears open, so </a>
                            // adds nothing.
                            texts.addElement(text.toString());
                        }
                        open = false;
                    } 
                    else if (name.endsWith("/")) 
                    {
                        // A self-closing tag counts as an empty leaf.
                        texts.addElement("");
                        open = false;
                    } 
                    else 
                    {
                        // Tags starting with ? or ! (declarations, comments) don't open an
                        // element.
                        open = !name.startsWith("?") && !name.startsWith("!");
                    }
                    // Cleared after each tag, so text between tags never runs into the next leaf.
                    text.setLength(0);
                } 
                else if (inTag) 
                {
                    tag.append((char) c);
                } 
                else 
                {
                    text.append((char) c);
                }
            }
            reader.close();
        } 
        catch (IOException e) 
        {
            // Leaves read before a failure are still returned.
            e.printStackTrace();
        }
        String[] result = new String[texts.size()];
        texts.copyInto(result);
        return result;
    }
}
