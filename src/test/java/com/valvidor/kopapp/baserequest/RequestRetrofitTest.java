package com.valvidor.kopapp.baserequest;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.business.service.OtherService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RequestRetrofitTest extends KopTestBase {

    /** kopapp.server replaces scheme, host and port of a base URL and keeps its path; unset, the code's address stands. */
    @Test
    public void serverSettingKeepsThePath() {
        String server = System.getProperty("kopapp.server");
        assertEquals(server + "/api/", RequestRetrofit.RetrofitHttp(context(), "http://app-api.example/api/").baseUrl().toString());
        assertEquals(server + "/", RequestRetrofit.RetrofitFile(context(), "https://study-api.example").baseUrl().toString());
        // A real service call reaches the server.
        assertEquals("1.1", new OtherService(context()).getAppUpdateInfo().toBlocking().first().getVersion());

        System.clearProperty("kopapp.server");
        assertEquals("http://app-api.example/api/", RequestRetrofit.RetrofitHttp(context(), "http://app-api.example/api/").baseUrl().toString());
        assertEquals("https://study-api.example/", RequestRetrofit.RetrofitHttp(context(), "https://study-api.example").baseUrl().toString());
    }
}
