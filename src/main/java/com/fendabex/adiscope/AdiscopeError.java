/*
 * Represents an error as a numeric code, a description text and an optional trace id. Fourteen
 * shared instances with codes 0 to 13 take their texts from AdiscopeDescription. The Builder
 * copies the code and description of one of them into a new instance that also carries a trace id,
 * which leaves the shared instance unchanged.
 */
package com.fendabex.adiscope;

public class AdiscopeError {
    private final int code;
    private final String description;

    /**
     * Stays null for the shared constants; only the Builder constructor sets it.
     */
    private String xb3TraceId = null;

    public static AdiscopeError INTERNAL_ERROR = new AdiscopeError(0, AdiscopeDescription.INTERNAL_ERROR);
    public static AdiscopeError MEDIATION_ERROR = new AdiscopeError(1, AdiscopeDescription.MEDIATION_ERROR);
    public static AdiscopeError INITIALIZE_ERROR = new AdiscopeError(2, AdiscopeDescription.INITIALIZE_ERROR);
    public static AdiscopeError SERVER_SETTING_ERROR = new AdiscopeError(3, AdiscopeDescription.SERVER_SETTING_ERROR);
    public static AdiscopeError INVALID_REQUEST = new AdiscopeError(4, AdiscopeDescription.INVALID_REQUEST);
    public static AdiscopeError NETWORK_ERROR = new AdiscopeError(5, AdiscopeDescription.NETWORK_ERROR);
    public static AdiscopeError NO_FILL = new AdiscopeError(6, AdiscopeDescription.NO_FILL);
    public static AdiscopeError TIME_LIMIT = new AdiscopeError(7, AdiscopeDescription.TIME_LIMIT);
    public static AdiscopeError NOT_EXIST_IDFA = new AdiscopeError(8, AdiscopeDescription.NOT_EXIST_IDFA);
    public static AdiscopeError GOOGLE_FAMILY_ERROR = new AdiscopeError(9, AdiscopeDescription.GOOGLE_FAMILY_ERROR);
    public static AdiscopeError INVALID_ADID = new AdiscopeError(10, AdiscopeDescription.INVALID_ADID);
    public static AdiscopeError TIME_OUT = new AdiscopeError(11, AdiscopeDescription.TIME_OUT);
    public static AdiscopeError SHOW_CALLED_BEFORE_LOAD = new AdiscopeError(12, AdiscopeDescription.SHOW_CALLED_BEFORE_LOAD);
    public static AdiscopeError ADID_IS_NOT_AVAILABLE = new AdiscopeError(13, AdiscopeDescription.ADID_IS_NOT_AVAILABLE);

    /**
     * Private, so instances come only from the constants below or from the Builder.
     */
    private AdiscopeError(int code, final String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getXb3TraceId() {
        return xb3TraceId;
    }

    /**
     * Joins the three fields with ":  "; for NO_FILL without a trace id this gives "6:  no more to
     * ads show:  null".
     */
    public String toString(){
        return code + ":  " + description + ":  " + xb3TraceId;
    }

    /**
     * Set the trace id first, then call build with a template error. The builder keeps its trace
     * id between calls, so reusing it stamps later errors with the same id.
     */
    static public class Builder {
        private int code;
        private String description;
        private String xb3TraceId = null;

        public Builder xb3TraceId(String xb3TraceId) {
            this.xb3TraceId = xb3TraceId;
            return this;
        }

        public AdiscopeError build(AdiscopeError adiscopeError) {
            this.code = adiscopeError.code;
            this.description = adiscopeError.description;
            return new AdiscopeError(this);
        }
    }

    private AdiscopeError(Builder builder) {
        this.code = builder.code;
        this.description = builder.description;

        this.xb3TraceId = builder.xb3TraceId;
    }
}
