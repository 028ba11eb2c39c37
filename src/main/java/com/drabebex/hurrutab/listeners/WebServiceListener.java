/*
 * Receives a request's outcome per action: the response text, or an error message or status code.
 */
package com.drabebex.hurrutab.listeners;

import com.drabebex.hurrutab.webservice.RestConstans;

public interface WebServiceListener {
    void OnRequestCompleted(RestConstans.RestAction action, String data);
    void OnRequestError(RestConstans.RestAction action, String message);
}
