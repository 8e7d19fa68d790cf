/*
 * Describes an invoice through public fields that Gson fills directly, including a nested list of
 * line items.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceDetail {
    @SerializedName("location")
    public String sellerName;

    @SerializedName("regno")
    public String sellerNo;

    @SerializedName("billdate")
    public String billDate;

    /**
     * Boxed with no default, so an absent "money" stays null, unlike the item amounts below.
     */
    @SerializedName("money")
    public Integer money;

    @SerializedName("billtype")
    public String billType;

    @SerializedName("billnumber")
    public String billNumber;

    @SerializedName("prizestate")
    public String prizeState;

    @SerializedName("itemlist")
    public List<Item> itemList;

    /**
     * Static, so Gson can create items without an enclosing InvoiceDetail. Numeric fields start at
     * 0, so missing keys read as 0, though an explicit JSON null still sets null.
     */
    public static class Item {
        @SerializedName("itemname")
        public String name;

        @SerializedName("price")
        public Integer price = 0;

        @SerializedName("quantity")
        public Integer count = 0;

        @SerializedName("discount")
        public Integer discount = 0;

        @SerializedName("total")
        public Integer amount = 0;
    }

}
