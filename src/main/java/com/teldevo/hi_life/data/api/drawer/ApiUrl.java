/*
 * Holds the parameter set for a GetStore request, with upper-case wire keys mapped by
 * @SerializedName. GetStore.Request extends no base class and has no call class attached, so it is
 * purely a data holder. Its constructor fills every field with a fixed default, so a fresh
 * instance can be serialized as-is, and single fields can be overridden through the setters.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.util.HiLifeUtils;

public class ApiUrl {

    public static class GetStore {

        public static class Request {
            @SerializedName("VDRNO")
            private String mVDRNO;
            @SerializedName("ECNO")
            private String mECNO;
            @SerializedName("ECDCNO")
            private String mECDCNO;
            @SerializedName("ECCVS")
            private String mECCVS;
            @SerializedName("ECUSERIP")
            private String mECUSERIP;
            @SerializedName("ORDERNO")
            private String mORDERNO;
            @SerializedName("RTURL")
            private String mRTURL;
            @SerializedName("ECTEMP")
            private String mECTEMP;
            @SerializedName("DEVICE")
            private String mDEVICE;

            /**
             * Fixed default values. Callers that need different values must override them with the
             * setters after construction.
             */
            public Request() {
                this.mVDRNO = "012";
                this.mECNO = "903";
                this.mECDCNO = "D01";
                this.mECCVS = "HILIFE";
                // Overwritten at the end of the constructor by setECUSERIP(HiLifeUtils.getIPv4()),
                // so the field holds whatever that call returned when the object was built.
                this.mECUSERIP = "";
                // The default is the literal text "(null)", a non-null string, so Gson writes it
                // as a string value rather than dropping the key.
                this.mORDERNO = "(null)";
                // Read from HiLifeConfig once per instance. Later changes to that constant do not
                // reach existing Request objects.
                this.mRTURL = HiLifeConfig.ApiProperty.URL_STORE_CONFIRM;
                this.mECTEMP = "1";
                this.mDEVICE = "1";
                setECUSERIP(HiLifeUtils.getIPv4());
            }

            public String getVDRNO() {
                return mVDRNO;
            }

            public void setVDRNO(String VDRNO) {
                this.mVDRNO = VDRNO;
            }

            public String getECNO() {
                return mECNO;
            }

            public void setECNO(String ECNO) {
                this.mECNO = ECNO;
            }

            public String getECDCNO() {
                return mECDCNO;
            }

            public void setECDCNO(String ECDCNO) {
                this.mECDCNO = ECDCNO;
            }

            public String getECCVS() {
                return mECCVS;
            }

            public void setECCVS(String ECCVS) {
                this.mECCVS = ECCVS;
            }

            public String getECUSERIP() {
                return mECUSERIP;
            }

            public void setECUSERIP(String ECUSERIP) {
                this.mECUSERIP = ECUSERIP;
            }

            public String getORDERNO() {
                return mORDERNO;
            }

            public void setORDERNO(String ORDERNO) {
                this.mORDERNO = ORDERNO;
            }

            public String getRTURL() {
                return mRTURL;
            }

            public void setRTURL(String RTURL) {
                this.mRTURL = RTURL;
            }

            public String getECTEMP() {
                return mECTEMP;
            }

            public void setECTEMP(String ECTEMP) {
                this.mECTEMP = ECTEMP;
            }

            public String getDEVICE() {
                return mDEVICE;
            }

            public void setDEVICE(String DEVICE) {
                this.mDEVICE = DEVICE;
            }
        }
    }
}
