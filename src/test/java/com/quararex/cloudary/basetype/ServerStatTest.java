package com.quararex.cloudary.basetype;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ServerStatTest {

    @Test
    public void readsFirstResponseOfTheEnvelopeAndKeepsDefaultsWithoutOne() throws Exception {
        ServerStat stat = new ServerStat(new JSONObject(
                "{\"systime\":\"123\",\"response\":[{\"code\":7,\"message\":\"no\"},{\"code\":0}]}"));
        assertEquals("123", stat.systemTime);
        assertEquals(7, stat.response.code);
        assertEquals("no", stat.response.message);

        ServerStat empty = new ServerStat(new JSONObject("{\"systime\":\"1\",\"response\":[]}"));
        assertEquals(-1, empty.response.code);
    }
}
