package provider;

import request.RequestParams;

/**
 * Stand-in for a Firebase components interface (not served here), under the name the code uses: gives the default
 * answer to a request.
 */
public interface DataProvider {
    Object defaultCode(RequestParams requestParams);
}
