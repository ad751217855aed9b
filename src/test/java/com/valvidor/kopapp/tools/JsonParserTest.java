package com.valvidor.kopapp.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /** Dictation results: the first candidate of every segment, in order; the empty last result and bad text give "". */
    @Test
    public void parsesMultiSegmentResults() {
        assertEquals("床前明月光", JsonParser.parseIatResult("{\"sn\":1,\"ls\":false,\"ws\":["
                + "{\"bg\":0,\"cw\":[{\"w\":\"床前\",\"sc\":0},{\"w\":\"窗前\",\"sc\":0}]},{\"bg\":0,\"cw\":[{\"w\":\"明月光\",\"sc\":0}]}]}"));
        assertEquals("", JsonParser.parseIatResult("{\"sn\":2,\"ls\":true,\"ws\":[]}"));
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
