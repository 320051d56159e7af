package qsbk.app.pay.ui;

/**
 * The Alipay answer "resultStatus={9000};memo={...};result={...}" split into its three parts.
 */
class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    PayResult(String rawResult) {
        // A null answer leaves all three parts null.
        if (rawResult == null) {
            return;
        }
        // "resultStatus" also starts with "result", so it must be tested first.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    // "key={value}" -> "value"
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Uses the last '}', so braces inside the value stay: "memo={a}b}" gives "a}b"; no match
        // gives null.
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
    }

    String getResultStatus() {
        return resultStatus;
    }

    String getMemo() {
        return memo;
    }

    String getResult() {
        return result;
    }
}
