/*
 * Holds the request and response shapes for member-card calls: reading the member grade and
 * points, syncing rank artwork and progress data, listing cards, and adding or editing a card by
 * number and nickname. Most calls extend HiLifeApiData and hand it a relative path with POST. The
 * rank-sync call instead extends XpertApiData, names its operation through the request's getMethod
 * and keeps its parameters in a nested Data object. Gson's SerializedName maps each field to its
 * JSON key, and every response wraps its payload in HiLifeApiData.Response.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.MemberCardDetail;
import com.teldevo.v3_hbg_jwt.data.api.XpertApiData;

import java.util.List;

/**
 * Holds no state; each nested class is one independent call with its own request and response
 * types.
 */
public class ApiMemberCard {
    public static class GetMemberLevel extends HiLifeApiData<GetMemberLevel.Request, GetMemberLevel.Response> {
        /**
         * Sends authcode and acct and reads back a grade string and a points count.
         */
        public GetMemberLevel(GetMemberLevel.Request request) {
            super(request, "member/V2/get_member_grade.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * Pre-filled with a fixed default, so the body carries an authcode even when the
             * caller never sets it; setAuthCode replaces it per request. acct has no default.
             */
            @SerializedName("authcode")
            private String mAuthCode = "AUTH_CODE_PLACEHOLDER";
            @SerializedName("acct")
            private String mAccount;

            public String getAuthCode() {
                return mAuthCode;
            }

            public void setAuthCode(String authCode) {
                mAuthCode = authCode;
            }

            public String getAccount() {
                return mAccount;
            }

            public void setAccount(String account) {
                mAccount = account;
            }
        }

        public static class Response extends HiLifeApiData.Response<GetMemberLevel.Response.Data> {
            public static class Data {
                @SerializedName("grade")
                private String mGrade;
                /**
                 * Boxed, so a reply without points leaves getPoints() null; callers must check
                 * before unboxing into an int.
                 */
                @SerializedName("points")
                private Integer mPoints;

                public String getGrade() {
                    return mGrade;
                }

                public void setGrade(String grade) {
                    mGrade = grade;
                }

                public Integer getPoints() {
                    return mPoints;
                }

                public void setPoints(Integer points) {
                    mPoints = points;
                }
            }
        }
    }

    /**
     * Built on XpertApiData, not HiLifeApiData: no path or HTTP method is passed here, and the
     * call is named by the operation string that getMethod returns.
     */
    public static class SyncCardImage extends XpertApiData<SyncCardImage.Request, SyncCardImage.Response> {
        public SyncCardImage(SyncCardImage.Request request) {
            super(request);
        }

        /**
         * Typed on Data, so its parameters sit in the nested Data object rather than as direct
         * fields of the request.
         */
        public static class Request extends XpertApiData.Request<Request.Data> {
            @Override
            public String getMethod() {
                return "Sync_MemberRank";
            }

            public static class Data {
                /**
                 * A plain string; this class does no format check before it is sent.
                 */
                @SerializedName("updatetime")
                private String mUpdateTime;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(String updateTime) {
                    mUpdateTime = updateTime;
                }
            }
        }
        /**
         * Parsed through HiLifeApiData.Response even though the request side uses XpertApiData;
         * the payload is a rank list plus one progress block.
         */
        public static class Response extends HiLifeApiData.Response<Response.Data> {
            public static class Data {
                /**
                 * Keys here are PascalCase and must match the reply exactly, since Gson compares
                 * keys case by case; a mismatch leaves the field null.
                 */
                @SerializedName("MemberRank")
                private List<Rank> mMemberRank;
                @SerializedName("ProgressRate")
                private ProgressRate mProgressRate;

                public List<Rank> getMemberRank() {
                    return mMemberRank;
                }

                public void setMemberRank(List<Rank> memberRank) {
                    mMemberRank = memberRank;
                }

                public ProgressRate getProgressRate() {
                    return mProgressRate;
                }

                public void setProgressRate(ProgressRate progressRate) {
                    mProgressRate = progressRate;
                }

                /**
                 * Two image URLs plus an ordered list of progress steps; any of them can be null
                 * if the reply omits it.
                 */
                public static class ProgressRate {
                    @SerializedName("CrownPicUrl")
                    private String mCrownPicUrl;
                    @SerializedName("ProgressPicUrl")
                    private String mProgressPicUrl;
                    @SerializedName("Progress")
                    private List<Progress> mProgress;

                    public String getCrownPicUrl() {
                        return mCrownPicUrl;
                    }

                    public void setCrownPicUrl(String crownPicUrl) {
                        mCrownPicUrl = crownPicUrl;
                    }

                    public String getProgressPicUrl() {
                        return mProgressPicUrl;
                    }

                    public void setProgressPicUrl(String progressPicUrl) {
                        mProgressPicUrl = progressPicUrl;
                    }

                    public List<Progress> getProgress() {
                        return mProgress;
                    }

                    public void setProgress(List<Progress> progress) {
                        mProgress = progress;
                    }

                    /**
                     * One step of the progress display: a number, its label and a colour code, all
                     * passed through unparsed.
                     */
                    public static class Progress {
                        @SerializedName("DigitalNum")
                        private Integer mDigitalNum;
                        @SerializedName("ShowText")
                        private String mShowText;
                        @SerializedName("ColorCode")
                        private String mColorCode;

                        public Integer getDigitalNum() {
                            return mDigitalNum;
                        }

                        public void setDigitalNum(Integer digitalNum) {
                            mDigitalNum = digitalNum;
                        }

                        public String getShowText() {
                            return mShowText;
                        }

                        public void setShowText(String showText) {
                            mShowText = showText;
                        }

                        public String getColorCode() {
                            return mColorCode;
                        }

                        public void setColorCode(String colorCode) {
                            mColorCode = colorCode;
                        }
                    }
                }

                /**
                 * One rank entry: its grade key, display name and two image URLs.
                 */
                public static class Rank {
                    /**
                     * Lower-case grade, unlike the PascalCase keys around it; Gson matching is
                     * case-sensitive, so this spelling must stay as it is.
                     */
                    @SerializedName("grade")
                    private String mGrade;
                    @SerializedName("RankName")
                    private String mRankName;
                    @SerializedName("BasePicUrl")
                    private String mBasePicUrl;
                    @SerializedName("SmallPicUrl")
                    private String mSmallPicUrl;

                    public String getGrade() {
                        return mGrade;
                    }

                    public void setGrade(String grade) {
                        mGrade = grade;
                    }

                    public String getRankName() {
                        return mRankName;
                    }

                    public void setRankName(String rankName) {
                        mRankName = rankName;
                    }

                    public String getBasePicUrl() {
                        return mBasePicUrl;
                    }

                    public void setBasePicUrl(String basePicUrl) {
                        mBasePicUrl = basePicUrl;
                    }

                    public String getSmallPicUrl() {
                        return mSmallPicUrl;
                    }

                    public void setSmallPicUrl(String smallPicUrl) {
                        mSmallPicUrl = smallPicUrl;
                    }

                }
            }
        }
    }

    public static class Get extends HiLifeApiData<Get.Request, Get.Response> {
        public Get(Get.Request request) {
            // Sends an empty body apart from base fields and parses the reply payload as a list of
            // MemberCardDetail.
            super(request, "member/V2/get_card.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
        }

        public static class Response extends HiLifeApiData.Response<List<MemberCardDetail>> {
        }
    }

    /**
     * Same body fields as Add: the card is identified by card_number and given the name in
     * card_nickname.
     */
    public static class Edit extends HiLifeApiData<Edit.Request, Edit.Response> {
        public Edit(Edit.Request request) {
            super(request, "member/V2/edit_card.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("card_number")
            private String mCardNumber;
            @SerializedName("card_nickname")
            private String mCardNickname;

            public String getCardNumber() {
                return mCardNumber;
            }

            public void setCardNumber(String cardNumber) {
                mCardNumber = cardNumber;
            }

            public String getCardNickname() {
                return mCardNickname;
            }

            public void setCardNickname(String cardNickname) {
                mCardNickname = cardNickname;
            }
        }

        /**
         * The payload type is Add.Response, so the result holds a second HiLifeApiData.Response
         * envelope whose own payload is an untyped Object.
         */
        public static class Response extends HiLifeApiData.Response<Add.Response> {
        }
    }

    public static class Add extends HiLifeApiData<Add.Request, Add.Response> {
        public Add(Add.Request request) {
            // Posts a card number and nickname; neither value is checked here, so empty or null
            // values are passed on as set.
            super(request, "member/V2/add_card.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("card_number")
            private String mCardNumber;
            @SerializedName("card_nickname")
            private String mCardNickname;

            public String getCardNumber() {
                return mCardNumber;
            }

            public void setCardNumber(String cardNumber) {
                mCardNumber = cardNumber;
            }

            public String getCardNickname() {
                return mCardNickname;
            }

            public void setCardNickname(String cardNickname) {
                mCardNickname = cardNickname;
            }
        }

        /**
         * Untyped payload: Gson builds generic maps, lists, strings, numbers or booleans from
         * whatever the reply holds.
         */
        public static class Response extends HiLifeApiData.Response<Object> {
        }
    }
}
