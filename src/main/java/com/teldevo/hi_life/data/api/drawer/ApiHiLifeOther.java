/*
 * Declares three POST calls: a deep-link lookup that returns a title and a web-view URL, and a
 * get/edit pair for a redeem_flag value. Each passes a fixed relative path and "POST" to
 * HiLifeApiData and pairs a Gson-mapped Request with a Response whose nested Result is the payload
 * type. The get and edit calls share the channel key, both defaulting to "1". The edit call sends
 * the same redeem_flag key that the get call's Result reads.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;

import java.util.Map;

public class ApiHiLifeOther {
	/**
	 * Sends authcode and arg, which hold empty strings until set, plus an optional argOther map of
	 * arbitrary values that stays null unless setArgOther is called.
	 */
	public static class GetDeepLinkList extends HiLifeApiData<GetDeepLinkList.Request, GetDeepLinkList.Response> {
		public GetDeepLinkList(GetDeepLinkList.Request request) {
			super(request, "member/V2/deeplink/deeplinklist", "POST");
		}

		public static class Request extends HiLifeApiData.Request {
			@SerializedName("authcode")
			private String mAuthCode = "";
			@SerializedName("arg")
			private String mArg = "";
			@SerializedName("argOther")
			private Map<String, Object> mArgOther = null;

			public String getAuthCode() {
				return mAuthCode;
			}

			public void setAuthCode(String mAuthCode) {
				this.mAuthCode = mAuthCode;
			}

			public String getArg() {
				return mArg;
			}

			public void setArg(String mArg) {
				this.mArg = mArg;
			}

			public Map<String, Object> getArgOther() {
				return mArgOther;
			}

			public void setArgOther(Map<String, Object> argOther) {
				this.mArgOther = argOther;
			}
		}

		public static class Response extends HiLifeApiData.Response<Response.Result> {
			public static class Result {
				@SerializedName("title")
				private String mTitle;
				/**
				 * This key is camelCase, while the request keys of the other two calls in this
				 * file are snake_case, so the annotation must keep this exact spelling.
				 */
				@SerializedName("webviewUrl")
				private String mWebViewUrl;

				public String getWebViewUrl() {
					return mWebViewUrl;
				}

				public void setWebViewUrl(String mWebViewUrl) {
					this.mWebViewUrl = mWebViewUrl;
				}

				public String getTitle() {
					return mTitle;
				}

				public void setTitle(String title) {
					this.mTitle = title;
				}
			}
		}
	}

	/**
	 * Sends only channel and reads back a single redeem_flag string, which is left unparsed for
	 * the caller to interpret.
	 */
	public static class GetRedeemCommentInfo extends HiLifeApiData<GetRedeemCommentInfo.Request, GetRedeemCommentInfo.Response> {
		public GetRedeemCommentInfo(GetRedeemCommentInfo.Request request) {
			super(request, "member/V2/user_set/redeem_comment_get_info", "POST");
		}

		public static class Request extends HiLifeApiData.Request {
			@SerializedName("channel")
			private String mChannel = "1";

			public String getChannel() {
				return mChannel;
			}

			public void setChannel(String mChannel) {
				this.mChannel = mChannel;
			}
		}

		public static class Response extends HiLifeApiData.Response<Response.Result> {
			public static class Result {
				@SerializedName("redeem_flag")
				private String mRedeemFlag;

				public String getRedeemFlag() {
					return mRedeemFlag;
				}

				public void setRedeemFlag(String mRedeemFlag) {
					this.mRedeemFlag = mRedeemFlag;
				}
			}
		}
	}

	/**
	 * Its Result declares no fields, so Gson fills nothing from the payload beyond what the base
	 * HiLifeApiData.Response maps, and any outcome has to be read through that base type.
	 */
	public static class EditRedeemCommentInfo extends HiLifeApiData<EditRedeemCommentInfo.Request, EditRedeemCommentInfo.Response> {
		public EditRedeemCommentInfo(EditRedeemCommentInfo.Request request) {
			super(request, "member/V2/user_set/redeem_comment_edit_info", "POST");
		}

		public static class Request extends HiLifeApiData.Request {
			@SerializedName("channel")
			private String mChannel = "1";
			/**
			 * Defaults to an empty string rather than null, so an edit built without setRedeemFlag
			 * still carries a value for this key.
			 */
			@SerializedName("redeem_flag")
			private String mRedeemFlag = "";

			public String getChannel() {
				return mChannel;
			}

			public void setChannel(String mChannel) {
				this.mChannel = mChannel;
			}

			public String getRedeemFlag() {
				return mRedeemFlag;
			}

			public void setRedeemFlag(String mRedeemFlag) {
				this.mRedeemFlag = mRedeemFlag;
			}
		}

		public static class Response extends HiLifeApiData.Response<Response.Result> {
			public static class Result {
			}
		}
	}

}
