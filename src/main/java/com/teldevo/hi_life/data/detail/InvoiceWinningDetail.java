/*
 * Holds one winning invoice entry in public fields; the prize cash is kept as a string, while the
 * money is a boxed Integer.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class InvoiceWinningDetail {
    @SerializedName("period")
    public String period;

    @SerializedName("money")
    public Integer money;

    @SerializedName("billnumber")
    public String billNumber;

    @SerializedName("prizecash")
    public String prizeCash;

    @SerializedName("prize")
    public String prize;
}
