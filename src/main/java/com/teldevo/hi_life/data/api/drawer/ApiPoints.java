/*
 * Declares the points calls: two paged history GETs and a POST that transfers points to another
 * member. Each history request carries a page number starting at 0, and each reply binds a typed
 * list as its payload with a top-level "next" string beside it. The transfer request encrypts the
 * recipient mobile and the password inside their setters through AesGcm2Utils, so those fields
 * hold either ciphertext or null.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.MemberPointsIncomeDetail;
import com.teldevo.hi_life.data.detail.MemberPointsSpentDetail;
import com.teldevo.hi_life.util.AesGcm2Utils;

import java.util.List;

public class ApiPoints {
    /**
     * The payload is the list of MemberPointsIncomeDetail itself, with no wrapper object around
     * it.
     */
    public static class GetIncomeList extends HiLifeApiData<GetIncomeList.Request, GetIncomeList.Response> {
        public GetIncomeList(Request data) {
            super(data, "member/V2/point_obtain_history.aspx", "GET");
        }

        public static class Response extends HiLifeApiData.Response<List<MemberPointsIncomeDetail>> {
            @SerializedName("next")
            private String mNext;

            public String getNext() {
                return mNext;
            }

            public void setNext(String next) {
                this.mNext = next;
            }
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * An Integer starting at 0, so a request sent without setPage asks for page 0.
             */
            @SerializedName("page")
            private Integer mPage = 0;

            public Integer getPage() {
                return mPage;
            }

            public void setPage(Integer page) {
                this.mPage = page;
            }
        }
    }

    /**
     * Mirrors GetIncomeList against the redeem history path, with MemberPointsSpentDetail entries.
     */
    public static class GetSpentList extends HiLifeApiData<GetSpentList.Request, GetSpentList.Response> {
        public GetSpentList(Request data) {
            super(data, "member/V2/point_redeem_history.aspx", "GET");
        }

        public static class Response extends HiLifeApiData.Response<List<MemberPointsSpentDetail>> {
            @SerializedName("next")
            private String mNext;

            public String getNext() {
                return mNext;
            }

            public void setNext(String next) {
                this.mNext = next;
            }
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("page")
            private Integer mPage = 0;

            public Integer getPage() {
                return mPage;
            }

            public void setPage(Integer page) {
                this.mPage = page;
            }
        }
    }

    /**
     * Unlike the other calls in these classes, this path uses V3 and has no .aspx suffix.
     */
    public static class Give extends HiLifeApiData<Give.Request, Give.Response> {
        public Give(Request data) {
            super(data, "member/V3/give_member_points", "POST");
        }

        public static class Response extends HiLifeApiData.Response<Give.Response> {
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("to_member_mobile")
            private String mToMemberMobile;

            /**
             * After setPassword, this returns the AesGcm2Utils.encrypt output, not the text that
             * was passed in.
             */
            public String getPassword() {
                return mPassword;
            }

            /**
             * The plaintext is stored first and then replaced by the encrypt output. If encryption
             * throws, the field is set to null and the stack trace is printed, so the plaintext
             * does not remain once the call returns. The caller sees the failure only as null from
             * getPassword.
             */
            public void setPassword(String password) {
                mPassword = password;

                try {
                    this.mPassword = AesGcm2Utils.encrypt(password);
                } catch (Exception e) {
                    this.mPassword = null;
                    e.printStackTrace();
                }
            }

            public int getPhase() {
                return mPhase;
            }

            public void setPhase(int phase) {
                mPhase = phase;
            }

            @SerializedName("password")
            private String mPassword;

            /**
             * This is a primitive int, so it is sent as 0 when setPhase is never called.
             */
            @SerializedName("phase")
            private int mPhase;

            /**
             * The point amount is a plain string and, unlike the mobile and password, is not
             * encrypted.
             */
            @SerializedName("to_point")
            private String mToPoint;

            public String getToMemberMobile() {
                return mToMemberMobile;
            }

            /**
             * Follows the same pattern as setPassword: the field ends as ciphertext, or as null
             * after an encryption failure.
             */
            public void setToMemberMobile(String toMemberMobile) {
                mToMemberMobile = toMemberMobile;

                try {
                    this.mToMemberMobile = AesGcm2Utils.encrypt(toMemberMobile);
                } catch (Exception e) {
                    this.mToMemberMobile = null;
                    e.printStackTrace();
                }

            }

            public String getToPoint() {
                return mToPoint;
            }

            public void setToPoint(String toPoint) {
                mToPoint = toPoint;
            }
        }
    }
}
