// Stand-in for Google's integrity token response: the token.
package integrity;

public final class TokenResponse {
    private final String token;

    public TokenResponse(String token) {
        this.token = token;
    }

    public String token() {
        return token;
    }
}
