/*
 * The two request methods. Each constant's name is passed directly as the HTTP method string.
 */
package news.network;

public enum HttpMethod {
    GET,POST
}
