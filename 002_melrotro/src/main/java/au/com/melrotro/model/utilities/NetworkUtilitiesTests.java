/*
 * Unit tests for NetworkUtilities that fix the server host it reports, how a URL is split into a
 * path stem and a query string, how one named parameter is read from the query, and how a few
 * special characters are HTML-encoded and decoded. Each test calls the static helpers with literal
 * inputs and needs no shared state or call order.
 */
package au.com.melrotro.model.utilities;

import au.com.melrotro.model.utilites.NetworkUtilities;

import junit.framework.TestCase;

public class NetworkUtilitiesTests extends TestCase {

    public void testGetChatServerRemoteHost() throws Exception{

       // The expected host is a fixed literal, so this test passes only where the helper returns
       // exactly that value.
       assertEquals("203.0.113.124", NetworkUtilities.getServerRemoteHost());

    }


    public void testGetURLParameter() throws Exception {
        String uri = "http://localhost:2197/?width=320&height=240";

        assertEquals("320", NetworkUtilities.getURLParameter(
                "width", uri));
        assertEquals("240", NetworkUtilities.getURLParameter(
                "height", uri));
        // A parameter name absent from the query yields null rather than an empty string.
        assertEquals(null, NetworkUtilities.getURLParameter(
                "zork", uri));

    }

    public void testGetURLStem() throws Exception {

        // The stem is the path after the slash following the port and before any '?', with no
        // leading slash; a bare "/" gives an empty stem, with or without a trailing '?'.
        assertEquals("",
                NetworkUtilities.getURLStem(
                        "http://localhost:2197/?width=320&height=240"));
        assertEquals("",
                NetworkUtilities.getURLStem(
                        "http://localhost:2197/?"));
        assertEquals("",
                NetworkUtilities.getURLStem(
                        "http://localhost:2197/"));
        assertEquals("zork1/zork2",
                NetworkUtilities.getURLStem(
                        "http://localhost:2197/zork1/zork2?width=320&height=240"));
        assertEquals("zork1/zork2",
                NetworkUtilities.getURLStem(
                        "http://localhost:2197/zork1/zork2?"));
        assertEquals("zork1/zork2",
                NetworkUtilities.getURLStem(
                        "http://localhost:2197/zork1/zork2"));


    }

    public void testGetURLParameters() throws Exception {


        // Everything after the '?' is returned; a '?' with nothing after it, or no '?' at all,
        // gives an empty string.
        assertEquals("width=320&height=240",
                NetworkUtilities.getURLParameters(
                        "http://localhost:2197/?width=320&height=240"));
        assertEquals("",
                NetworkUtilities.getURLParameters(
                        "http://localhost:2197/?"));
        assertEquals("",
                NetworkUtilities.getURLParameters(
                        "http://localhost:2197/"));
        assertEquals("width=320&height=240",
                NetworkUtilities.getURLParameters(
                        "http://localhost:2197/zork1/zork2?width=320&height=240"));
        assertEquals("",
                NetworkUtilities.getURLParameters(
                        "http://localhost:2197/zork1/zork2?"));
        assertEquals("",
                NetworkUtilities.getURLParameters(
                        "http://localhost:2197/zork1/zork2"));


    }


    public void testEncodeDecodeProblemHtml() throws Exception
    {
        // html is hard to round trip!
        String raw = "Don't \"Do\" <it>!";
        String encoded = "Don&#39;t &quot;Do&quot; &lt;it&gt;!";
        // The apostrophe becomes the numeric reference &#39; while the double quote and angle
        // brackets use named entities; decoding must restore the raw text exactly.
        assertEquals(encoded, NetworkUtilities.encodeProblemHtml(raw));
        assertEquals(raw, NetworkUtilities.decodeProblemHtml(encoded));
        
    }
}
