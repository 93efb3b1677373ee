/*
 * Checks the rules of the annotation-driven API engine against a GatewayStandIn server started
 * fresh for each test. Its address is put into the system property named by
 * `ApiEnvironment.GATEWAY_PROPERTY` and is cleared afterwards. `ServiceCache.getService` turns
 * `ApiProbe` into live calls. The tests check four things: the request line the gateway records, a
 * resend requested by a ResponseHandler, the ServerStatusException and InvokeException codes
 * callers receive, and the status HttpUrlConnectionClient reports for a gzip error with no body.
 * Most tests sign in first and pass the returned token to `count`.
 */
package com.alibaba.intl.android.network;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeDefaultParams;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.ClassRef;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.HttpUrlConnectionClient;
import unnamed.NetworkClient;
import unnamed.ServiceCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules of the engine: the request an annotated method becomes, the retry a response handler
 * asks for, and the errors the callers get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiEngineRulesTest {

    /**
     * Adds `_lang=en_US` to every request of a method annotated with it; the `isNeedEncoder` flag
     * does not change the result.
     */
    public static class ProbeDefaults implements InvokeDefaultParams {
        @Override
        public HashMap<String, String> getDefaultParamsValue(boolean isNeedEncoder) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("_lang", "en_US");
            return params;
        }
    }

    /**
     * Builds a signature the test can predict. It is "get-" or "post-" by the `secure` flag, then
     * the api name from "param2" on, then "-" and the parameter count. For `count` it begins
     * "get-param2/10/ali.intl.mobile/getOneTouchUnreadCount/". An api name without "param2" makes
     * `indexOf` return -1, and `substring` then throws.
     */
    public static class ProbeSignature implements InvokeSignature {
        @Override
        public String signature(boolean secure, ClassRef classRef, String apiName,
                                HashMap<String, String> parameters, HashMap<String, String> headers) {
            return (secure ? "post-" : "get-") + apiName.substring(apiName.indexOf("param2")) + "-" + parameters.size();
        }

        @Override
        public String getSignatureParamName() {
            // The parameter the signature is sent under, which the first test looks for in the
            // recorded call.
            return "_aop_signature";
        }
    }

    public static class Token {
        public String accessToken;
    }

    /**
     * Read from the body of the count answer; the gateway reports 3 for the op the tests use.
     */
    public static class Count {
        public int unreadCount;
    }

    /**
     * `signIn` is a POST to a fixed URL. `count` is a GET whose `{op}` and `{appKey}` placeholders
     * are filled from the parameters of the same name, and it takes the default parameters and the
     * probe signature.
     */
    public interface ApiProbe {
        @_HTTP_POST
        @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/safeAuth/170336")
        Token signIn(@_HTTP_PARAM("account") String account, @_HTTP_PARAM("password") String password)
                throws InvokeException, ServerStatusException;

        @_HTTP_GET
        @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/{op}/{appKey}")
        @_HTTP_URL_DEFAULT(using = ProbeDefaults.class)
        @_HTTP_URL_SIGNATURE(using = ProbeSignature.class)
        OceanServerResponse<Count> count(@_HTTP_PARAM("op") String op, @_HTTP_PARAM("appKey") String appKey,
                                         @_HTTP_PARAM("access_token") String accessToken)
                throws InvokeException, ServerStatusException;
    }

    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the address is read back from the server
        // rather than fixed.
        gateway = GatewayStandIn.start(0, null);
        // Set before any API call so the engine sends its requests to this gateway; `tearDown`
        // clears it again.
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    private String signIn() throws Exception {
        // Uses the credentials the gateway accepts and returns only the access token for later
        // calls.
        return ServiceCache.getService(ApiProbe.class).signIn("partner@example.com", "onetouch2017").accessToken;
    }

    @Test
    public void annotatedMethodBecomesSignedRequestWithDefaults() throws Exception {
        String token = signIn();
        Count count = ServiceCache.getService(ApiProbe.class).count("getOneTouchUnreadCount", "170336", token)
                .getBody(Count.class);
        assertEquals(3, count.unreadCount);
        List<String> calls = gateway.getCalls();
        // The last recorded call is the count request, because the sign-in was recorded before it.
        String call = calls.get(calls.size() - 1);
        // GET, the {op} and {appKey} of the url filled (else the stand-in refuses), default
        // parameters added and the signature over the request taken last.
        assertTrue(call, call.startsWith("GET getOneTouchUnreadCount "));
        assertTrue(call, call.contains("_lang=en_US"));
        assertTrue(call, call.contains("_aop_signature=get-param2/10/ali.intl.mobile/getOneTouchUnreadCount/"));
    }

    @Test
    public void responseHandlerRetryResendsWithNewToken() throws Exception {
        final String fresh = signIn();
        // `intercept` claims only a 401 answer to a request that still carries "stale-token".
        // `handle` puts the fresh token into the same parameter map and throws RetryOnlyException.
        // The test expects this to make the engine resend the changed request, whose answer
        // carries the count of 3.
        NetworkClient.getInstance().addResponseHandler(new ResponseHandler() {
            @Override
            public boolean intercept(HttpRequest request, HttpResponse response) {
                return response.getStatusCode() == 401 && "stale-token".equals(request.getParameters().get("access_token"));
            }

            @Override
            public HttpResponse handle(HttpRequest request, HttpResponse response) throws Exception {
                request.getParameters().put("access_token", fresh);
                throw new RetryOnlyException();
            }
        });
        Count count = ServiceCache.getService(ApiProbe.class).count("getOneTouchUnreadCount", "170336", "stale-token")
                .getBody(Count.class);
        assertEquals(3, count.unreadCount);
    }

    @Test
    public void serverErrorsAndTransportErrorsReachTheCaller() throws Exception {
        String token = signIn();
        try {
            // An unknown op makes the gateway answer 404. That status appears both as `e.code` and
            // as `error_code` in the error body decoded by `getServerError`.
            ServiceCache.getService(ApiProbe.class).count("noSuchOp", "170336", token);
            fail("unknown op answered");
        } catch (ServerStatusException e) {
            assertEquals(404, e.code);
            assertEquals(404, e.getServerError(com.alibaba.intl.android.network.model.OceanErrorResponse.class).error_code);
        }
        // With the gateway stopped the next call cannot connect. This surfaces as InvokeException
        // with code 1000 instead of a server status.
        gateway.stop();
        try {
            ServiceCache.getService(ApiProbe.class).count("getOneTouchUnreadCount", "170336", token);
            fail("answered with the gateway down");
        } catch (InvokeException e) {
            assertEquals(1000, e.code);
        }
    }

    @Test
    public void aGzipErrorWithoutBodyGivesItsStatus() throws Exception {
        // A raw HttpServer on a free port answers every path with 401, a gzip Content-Encoding and
        // length -1, so no body is sent. The client must report the 401 rather than fail while
        // reading an empty gzip stream.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpRequest request = new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/openapi");
            request.setParameters(new HashMap<String, String>());
            assertEquals(401, new HttpUrlConnectionClient(request).get().getStatusCode());
        } finally {
            // Stopped in `finally` with no delay, so the port is released even when the assertion
            // fails.
            server.stop(0);
        }
    }
}
