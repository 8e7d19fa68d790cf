/*
 * Redeems a serial number through a POST to the free exchange path. The request carries the
 * serial, an int type and a nested credential holding an access token and a device UUID. The reply
 * reads its status code and message from a nested "rcrm" object instead of the base fields, and
 * binds a payload with the prize, prize type, title and ticket URI.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;

public class ApiScanCode {
    public static class EnterCode extends HiLifeApiData<EnterCode.Request, EnterCode.Response> {
        public EnterCode(Request data) {
            super(data, "free/v2/free/exchange_serial_number.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<EnterCode.Response.Results> {
            /**
             * Holds the status pair the server sends under "rcrm"; it stays null when that key is
             * absent.
             */
            @SerializedName("rcrm")
            private BaseResponse mRcRm;

            /**
             * Returns null while rcrm is absent and does not create it.
             */
            @Override
            public String getStatusCode() {
                return this.mRcRm != null ? this.mRcRm.getStatusCode() : null;
            }

            /**
             * Goes through getRcRm, so setting a status never dereferences a null rcrm.
             */
            @Override
            public void setStatusCode(String statusCode) {
                this.getRcRm().setStatusCode(statusCode);
            }

            @Override
            public String getStatusMessage() {
                return this.mRcRm != null ? this.mRcRm.getStatusMessage() : null;
            }

            @Override
            public void setStatusMessage(String statusMessage) {
                this.getRcRm().setStatusMessage(statusMessage);
            }

            /**
             * Creates an empty BaseResponse on first access. After any call to this method or to a
             * status setter, rcrm is non-null, and the status getters then read from it instead of
             * returning null.
             */
            public BaseResponse getRcRm() {
                if (this.mRcRm == null) {
                    this.mRcRm = new BaseResponse();
                }

                return this.mRcRm;
            }

            public void setRcRm(BaseResponse rcrm) {
                this.mRcRm = rcrm;
            }

            public static class Results {
                @SerializedName("prize")
                private String mPrize;

                public String getPrize() {
                    return mPrize;
                }

                public void setPrize(String prize) {
                    this.mPrize = prize;
                }

                @SerializedName("prize_type")
                private String mPrizeType;

                public String getPrizeType() {
                    return mPrizeType;
                }

                public void setPrizeType(String prizeType) {
                    this.mPrizeType = prizeType;
                }

                @SerializedName("title")
                private String mTitle;

                public String getTitle() {
                    return mTitle;
                }

                public void setTitle(String title) {
                    this.mTitle = title;
                }

                @SerializedName("ticket_uri")
                private String mTicketUri;

                public String getTicketUri() {
                    return this.mTicketUri;
                }

                public void setTicketUri(String ticketUri) {
                    this.mTicketUri = ticketUri;
                }
            }
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("serial_number")
            private String mSerialNumber;

            public String getSerialNumber() {
                return mSerialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                mSerialNumber = serialNumber;
            }

            /**
             * This is a primitive int, so it is sent as 0 unless setType is called.
             */
            @SerializedName("type")
            private int mType;

            public int getType() {
                return mType;
            }

            public void setType(int type) {
                mType = type;
            }

            /**
             * Serialized as a nested JSON object under "credential"; it is null until
             * setCredential is called.
             */
            @SerializedName("credential")
            private Credential mCredential;

            public Credential getCredential() {
                return mCredential;
            }

            public void setCredential(Credential credential) {
                mCredential = credential;
            }

            public static class Credential {
                @SerializedName("access_token")
                private String mAccessToken;

                public String getAccessToken() {
                    return mAccessToken;
                }

                public void setAccessToken(String accessToken) {
                    this.mAccessToken = accessToken;
                }

                @SerializedName("device_uuid")
                private String mDeviceUuid;

                public String getDeviceUuid() {
                    return mDeviceUuid;
                }

                public void setDeviceUuid(String deviceUuid) {
                    this.mDeviceUuid = deviceUuid;
                }
            }
        }
    }
}
