/*
 * Builds the request bodies, endpoint paths and response shapes for a set of POST calls: card
 * listing, bind-card page URL, payment barcode, card unbinding, spent-record paging and
 * payment-password handling. Each call class passes a request object, a relative path and "POST"
 * to the HiLifeApiData constructor, and Gson @SerializedName annotations fix the JSON keys. Card
 * operations come in _Tappay, _TC and _KT variants that share response types. The TC and KT
 * barcode and unbind calls accept the _Tappay request and copy fields into their own request so
 * the same values go out under different keys. Password setters run plain text through the static
 * encrypt helper before storing it, so the request field holds the encrypted value.
 */
package com.teldevo.hi_life.data.api.drawer;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.BuildConfig;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.HiPayCardDetail;
import com.teldevo.hi_life.data.detail.HiPaySpentRecordDetail;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import priv.liten.v3_hbg_utils.HBGStringUtils;

/**
 * Holds no state of its own; it is only a container for static nested call classes and the encrypt
 * helper.
 */
public class ApiHiPay {
  /**
   * 取得信用卡列表。
   */
  public static class GetCardList_Tappay extends HiLifeApiData<GetCardList_Tappay.Request, GetCardList_Tappay.Response> {
    /**
     * Sends the caller's request object as is; GetCardList_TC and GetCardList_KT reuse this
     * Request and Response and change only the path.
     */
    public GetCardList_Tappay(Request request) {
      super(request, "api/tappay/get_credit_card_list", "POST");
    }

    public static class Response extends HiLifeApiData.Response<Response.Results> {
      public static class Results {
        /**
         * Gson leaves this list null when card_data is absent from the JSON, so getCardData can
         * return null as well as an empty list.
         */
        @SerializedName("card_data")
        private List<HiPayCardDetail> mCardData;

        public List<HiPayCardDetail> getCardData() {
          return mCardData;
        }

        public void setCardData(List<HiPayCardDetail> cardData) {
          mCardData = cardData;
        }
      }
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("channel")
      private int mChannel = 1;

      public int getChannel() {
        return mChannel;
      }

      public void setChannel(int channel) {
        mChannel = channel;
      }
    }
  }

  /**
   * Same body and response parsing as GetCardList_Tappay; only the endpoint path differs.
   */
  public static class GetCardList_TC extends HiLifeApiData<GetCardList_Tappay.Request, GetCardList_Tappay.Response> {
    public GetCardList_TC(GetCardList_Tappay.Request request) {
      super(request, "api/bank/get_credit_card_list", "POST");
    }
  }

  /**
   * Same body and response parsing as GetCardList_Tappay, sent to a third path.
   */
  public static class GetCardList_KT extends HiLifeApiData<GetCardList_Tappay.Request, GetCardList_Tappay.Response> {
    public GetCardList_KT(GetCardList_Tappay.Request request) {
      super(request, "api/bankweb/get_credit_card_list", "POST");
    }
  }

  /**
   * 取得綁定信用卡的 URL。
   */
  public static class GetBindCardUrl_Tappay extends HiLifeApiData<GetBindCardUrl_Tappay.Request, GetBindCardUrl_Tappay.Response> {
    public GetBindCardUrl_Tappay(Request request) {
      super(request, "api/tappay/get_card_page", "POST");
    }

    public static class Response extends HiLifeApiData.Response<Response.Results> {
      public static class Results {
        @SerializedName("bind_card_url")
        private String mBindCardUrl;

        public String getBindCardUrl() {
          return mBindCardUrl;
        }

        public void setBindCardUrl(String bindCardUrl) {
          mBindCardUrl = bindCardUrl;
        }
      }
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("channel")
      private Integer mChannel = 1;
      /**
       * Gson skips transient fields, so the bank group is never part of the JSON body; it is
       * carried only on the object for code that calls getBankGroup.
       */
      private transient Integer mBankGroup;

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }

      public Integer getBankGroup() {
        return mBankGroup;
      }

      public void setBankGroup(Integer bankGroup) {
        mBankGroup = bankGroup;
      }
    }
  }

  /**
   * Reuses the GetBindCardUrl_Tappay request unchanged, so its channel is sent and its transient
   * bank group is not.
   */
  public static class GetBindCardUrl_TC extends HiLifeApiData<GetBindCardUrl_Tappay.Request, GetBindCardUrl_Tappay.Response> {
    public GetBindCardUrl_TC(GetBindCardUrl_Tappay.Request request) {
      super(request, "api/bank/get_card_page", "POST");
    }
  }

  public static class GetBindCardUrl_KT extends HiLifeApiData<GetBindCardUrl_Tappay.Request, GetBindCardUrl_Tappay.Response> {
    public GetBindCardUrl_KT(GetBindCardUrl_Tappay.Request request) {
      super(request, "api/bankweb/get_card_page", "POST");
    }
  }

  /**
   * 取得支付的條碼。
   */
  public static class GetPayBarcode_Tappay extends HiLifeApiData<GetPayBarcode_Tappay.Request, GetPayBarcode_Tappay.Response> {
    public GetPayBarcode_Tappay(Request request) {
      super(request, "api/tappay/get_payment_barcode", "POST");
    }

    public static class Response extends HiLifeApiData.Response<Response.Results> {
      public static class Results {
        @SerializedName("barcode_data")
        private BarcodeData mBarcodeData;

        public BarcodeData getBarcodeData() {
          return mBarcodeData;
        }

        public void setBarcodeData(BarcodeData barcodeData) {
          mBarcodeData = barcodeData;
        }

        /**
         * All three values, including duration, arrive as strings; any numeric use of duration
         * needs parsing by the caller.
         */
        public static class BarcodeData {
          @SerializedName("barcode")
          private String mBarcode;
          @SerializedName("duration")
          private String mDuration;
          @SerializedName("bank_id")
          private String mBankId;

          public String getBarcode() {
            return mBarcode;
          }

          public void setBarcode(String barcode) {
            mBarcode = barcode;
          }

          public String getDuration() {
            return mDuration;
          }

          public void setDuration(String duration) {
            mDuration = duration;
          }

          public String getBankId() {
            return mBankId;
          }

          public void setBankId(String bankId) {
            mBankId = bankId;
          }
        }
      }
    }

    public static class Request extends HiLifeApiData.Request {
      /**
       * The card id goes out under card_identifier here; the TC copy sends it as card_token and
       * the KT copy as cardId.
       */
      @SerializedName("card_identifier")
      private String mCardUID;
      @SerializedName("using_points")
      private Boolean mUsingPoints = false;
      @SerializedName("channel")
      private Integer mChannel = 1;

      @SerializedName("pay_token")
      private String mPayToken;
      /**
       * Both fields are transient and stay out of the JSON; the TC and KT request constructors do
       * not copy them either.
       */
      private transient Integer mBankGroup;
      private transient String mBankName;

      public Integer getBankGroup() {
        return mBankGroup;
      }

      public void setBankGroup(Integer bankGroup) {
        mBankGroup = bankGroup;
      }

      public String getBankName() {
        return mBankName;
      }

      public void setBankName(String bakName) {
        mBankName = bakName;
      }

      public String getCardUID() {
        return mCardUID;
      }

      public void setCardUID(String cardUID) {
        mCardUID = cardUID;
      }

      public Boolean getUsingPoints() {
        return mUsingPoints;
      }

      public void setUsingPoints(Boolean usingPoints) {
        mUsingPoints = usingPoints;
      }

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }

      public String getPayToken() {
        return mPayToken;
      }

      public void setPayToken(String payToken) {
        mPayToken = payToken;
      }
    }
  }

  public static class GetPayBarcode_TC extends HiLifeApiData<GetPayBarcode_TC.Request, GetPayBarcode_Tappay.Response> {
    public GetPayBarcode_TC(GetPayBarcode_Tappay.Request request) {
      // Converts the given request into a TC Request before calling super, so the body is
      // serialized with the TC keys rather than the original ones.
      super(new Request(request), "api/bank/get_payment_barcode", "POST");
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("card_token")
      private String mCardUID;
      @SerializedName("using_points")
      private Boolean mUsingPoints = false;
      @SerializedName("channel")
      private Integer mChannel = 1;
      @SerializedName("pay_token")
      private String mPayToken;

      /**
       * Copies only card id, points flag and pay token. Channel keeps its own default of 1, so a
       * source request with channel 2 still yields channel 1 here, and the transient bank fields
       * are dropped.
       */
      public Request(GetPayBarcode_Tappay.Request request) {
        setCardUID(request.getCardUID());
        setUsingPoints(request.getUsingPoints());
        setPayToken(request.getPayToken());
      }

      public String getCardUID() {
        return mCardUID;
      }

      public void setCardUID(String cardUID) {
        mCardUID = cardUID;
      }

      public Boolean getUsingPoints() {
        return mUsingPoints;
      }

      public void setUsingPoints(Boolean usingPoints) {
        mUsingPoints = usingPoints;
      }

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }

      public String getPayToken() {
        return mPayToken;
      }

      public void setPayToken(String payToken) {
        mPayToken = payToken;
      }
    }
  }

  public static class GetPayBarcode_KT extends HiLifeApiData<GetPayBarcode_KT.Request, GetPayBarcode_Tappay.Response> {
    public GetPayBarcode_KT(GetPayBarcode_Tappay.Request request) {
      // Converts the given request into a KT Request before calling super, so the body uses the KT
      // keys including bank_id.
      super(new Request(request), "api/bankweb/get_payment_barcode", "POST");
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("cardId")
      private String mCardUID;
      @SerializedName("using_points")
      private Boolean mUsingPoints = false;
      /**
       * The constructor never sets this field, so bank_id is sent as this literal unless setBankId
       * is called afterwards.
       */
      @SerializedName("bank_id")
      private String mBankId = "HC";
      @SerializedName("channel")
      private Integer mChannel = 1;

      @SerializedName("pay_token")
      private String mPayToken;

      /**
       * Same copying as the TC request: channel stays 1 and bank_id keeps its default whatever the
       * source request holds.
       */
      public Request(GetPayBarcode_Tappay.Request request) {
        setCardUID(request.getCardUID());
        setUsingPoints(request.getUsingPoints());
        setPayToken(request.getPayToken());
      }

      public String getCardUID() {
        return mCardUID;
      }

      public void setCardUID(String cardUID) {
        mCardUID = cardUID;
      }

      public Boolean getUsingPoints() {
        return mUsingPoints;
      }

      public void setUsingPoints(Boolean usingPoints) {
        mUsingPoints = usingPoints;
      }

      public String getBankId() {
        return mBankId;
      }

      public void setBankId(String bankId) {
        mBankId = bankId;
      }

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }

      public String getPayToken() {
        return mPayToken;
      }

      public void setPayToken(String payToken) {
        mPayToken = payToken;
      }
    }
  }

  /**
   * 取消綁定信用卡。
   */
  public static class UnbindCard_Tappay extends HiLifeApiData<UnbindCard_Tappay.Request, UnbindCard_Tappay.Response> {
    public UnbindCard_Tappay(Request request) {
      super(request, "api/tappay/delete_credit_card_auth", "POST");
    }

    public static class Response extends HiLifeApiData.Response<Response.Results> {
      /**
       * No fields are parsed from the results, so the base response carries the whole outcome of
       * the unbind call.
       */
      public static class Results {
      }
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("card_identifier")
      private String mCardUID;
      @SerializedName("channel")
      private Integer mChannel = 1;
      private transient Integer mBankGroup;

      public Integer getBankGroup() {
        return mBankGroup;
      }

      public void setBankGroup(Integer bankGroup) {
        mBankGroup = bankGroup;
      }

      public String getCardUID() {
        return mCardUID;
      }

      public void setCardUID(String cardUID) {
        mCardUID = cardUID;
      }

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }
    }
  }

  public static class UnbindCard_TC extends HiLifeApiData<UnbindCard_TC.Request, UnbindCard_Tappay.Response> {
    public UnbindCard_TC(UnbindCard_Tappay.Request request) {
      // Converts the given request into a TC Request so the card id goes out under card_token.
      super(new Request(request), "api/bank/delete_credit_card_auth", "POST");
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("card_token")
      private String mCardUID;
      @SerializedName("channel")
      private Integer mChannel = 1;

      /**
       * Copies only the card id; channel stays at its default of 1 and the transient bank group is
       * left behind.
       */
      public Request(UnbindCard_Tappay.Request request) {
        setCardUID(request.getCardUID());
      }

      public String getCardUID() {
        return mCardUID;
      }

      public void setCardUID(String cardUID) {
        mCardUID = cardUID;
      }

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }
    }
  }

  public static class UnbindCard_KT extends HiLifeApiData<UnbindCard_KT.Request, UnbindCard_Tappay.Response> {
    public UnbindCard_KT(UnbindCard_Tappay.Request request) {
      super(new Request(request), "api/bankweb/delete_credit_card_auth", "POST");
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("cardId")
      private String mCardUID;
      @SerializedName("channel")
      private Integer mChannel = 1;

      /**
       * Copies only the card id, which is then sent under cardId; channel stays 1.
       */
      public Request(UnbindCard_Tappay.Request request) {
        setCardUID(request.getCardUID());
      }

      public String getCardUID() {
        return mCardUID;
      }

      public void setCardUID(String cardUID) {
        mCardUID = cardUID;
      }

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }
    }
  }

  /**
   * 將資料加密成 AES 格式。
   */
  public static String encrypt(String plainText) {
    // Returns an empty string without building a cipher whenever HBGStringUtils.isEmpty reports
    // the input empty.
    if (HBGStringUtils.isEmpty(plainText)) {
      return "";
    }

    // The key text is picked from two literals by BuildConfig.IS_GOOGLE_PLAY, so builds with
    // different flag values produce different ciphertext for the same input.
    try {
      // 取得 AES 加密金鑰。
      final byte[] keyBytes = BuildConfig.IS_GOOGLE_PLAY ? "YOUR_PROD_AES_KEY".getBytes(StandardCharsets.UTF_8) : "YOUR_DEV_AES_KEY".getBytes(StandardCharsets.UTF_8);
      // 取得 AES 加密參數。
      final byte[] ivBytes = HBGStringUtils.isEmpty("00000000") ? null : "00000000".getBytes(StandardCharsets.UTF_8);

      // Use `SecretKeySpec` constructor, in order to make sure the key is 256bits.
      final byte[] keyBytes256 = new byte[32];
      // Forces the key to exactly 32 bytes for AES-256: a 17-byte key keeps its 17 bytes followed
      // by 15 zero bytes, and a 40-byte key keeps only its first 32.
      System.arraycopy(keyBytes, 0, keyBytes256, 0, Math.min(keyBytes.length, keyBytes256.length));
      final SecretKeySpec sksSpec = new SecretKeySpec(keyBytes256, "AES");

      // Use the `IvParameterSpec` constructor, in order to make sure the vector is 128 bits.
      final IvParameterSpec paramSpec;
      // A null IV selects ECB with no parameter spec; otherwise the IV is sized and CBC is used.
      if (ivBytes == null) {
        paramSpec = null;
      } else {
        final byte[] ivBytes128 = new byte[16];
        // Sizes the IV to the 16-byte AES block: an 8-byte source fills the first 8 bytes and the
        // last 8 stay zero, while a longer source is cut to 16.
        System.arraycopy(ivBytes, 0, ivBytes128, 0, Math.min(ivBytes.length, ivBytes128.length));
        paramSpec = new IvParameterSpec(ivBytes128);
      }

      final String mode;
      if (paramSpec != null) {
        mode = "CBC";
      } else {
        mode = "ECB";
      }

      // Yields "AES/CBC/PKCS5Padding" or "AES/ECB/PKCS5Padding". The padding rounds output up to
      // the next 16-byte block, so 5 input bytes give 16 ciphertext bytes and 16 input bytes give
      // 32.
      final String aesTransformation = String.format("AES/%s/PKCS5Padding", mode);

      final Cipher cipher = Cipher.getInstance(aesTransformation);

      // The init call must match the chosen mode: CBC gets the IV spec and ECB gets none, which
      // keeps the mode and its parameters in step.
      if (paramSpec != null) {
        cipher.init(Cipher.ENCRYPT_MODE, sksSpec, paramSpec);
      } else {
        cipher.init(Cipher.ENCRYPT_MODE, sksSpec);
      }

      // The plain text is turned into bytes with String.getBytes(), which uses the platform
      // default charset, while the key and IV use UTF-8. NO_WRAP keeps the Base64 output on one
      // line with no trailing newline.
      final String encryptedPlainText = Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.NO_WRAP);
      return encryptedPlainText;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return "";
    }
  }

  /**
   * 取得已花費的記錄列表。
   */
  public static class GetSpentRecord extends HiLifeApiData<GetSpentRecord.Request, GetSpentRecord.Response> {
    public GetSpentRecord(Request request) {
      // Unlike the api/ paths above, this endpoint lives under a member/v2 path ending in .aspx.
      super(request, "member/v2/hipay/get_card_pay_history.aspx", "POST");
    }

    public static class Response extends HiLifeApiData.Response<Response.Results> {
      public static class Results {
        @SerializedName("next")
        private Integer mNext;
        @SerializedName("card_pay_history_data")
        private List<HiPaySpentRecordDetail> mSpentRecordList;

        public List<HiPaySpentRecordDetail> getSpentRecordList() {
          return mSpentRecordList;
        }

        public void setSpentRecordList(List<HiPaySpentRecordDetail> spentRecordList) {
          mSpentRecordList = spentRecordList;
        }

        /**
         * Normalizes the paging value: a missing or negative next becomes null, while 0 and
         * positive values pass through, so -1 gives null and 20 gives 20.
         */
        public Integer getNext() {
          if (mNext == null) {
            return null;
          } else {
            return mNext >= 0 ? mNext : null;
          }
        }

        public void setNext(Integer next) {
          mNext = next;
        }
      }
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("channel")
      private Integer mChannel = 1;
      /**
       * Starts at 0 and is sent as is; setOffset replaces it for later requests.
       */
      @SerializedName("offset")
      private Integer mOffset = 0;

      public Integer getChannel() {
        return mChannel;
      }

      public void setChannel(Integer channel) {
        mChannel = channel;
      }

      public Integer getOffset() {
        return mOffset;
      }

      public void setOffset(Integer offset) {
        mOffset = offset;
      }
    }
  }

  /**
   * API 存取功能：驗證密碼。
   */
  public static class AuthenticatePassword extends HiLifeApiData<AuthenticatePassword.Request, AuthenticatePassword.Response> {
    public AuthenticatePassword(Request request) {
      // On success the results carry a pay_token string, the same JSON key that the barcode
      // request classes send.
      super(request, "api/hipay/hipaypwd_authenticate", "POST");
    }

    public static class Response extends HiLifeApiData.Response<Response.Results> {
      public static class Results {
        @SerializedName("pay_token")
        private String mPayToken;

        public String getPayToken() {
          return mPayToken;
        }

        public void setPayToken(String payToken) {
          mPayToken = payToken;
        }
      }
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("password")
      private String mPassword;
      @SerializedName("channel")
      private int mChannel = 1;

      public int getChannel() {
        return mChannel;
      }

      public void setChannel(int channel) {
        this.mChannel = channel;
      }

      public String getPassword() {
        return mPassword;
      }

      public void setPassword(String password) {
        // Stores the encrypted form, so getPassword returns Base64 ciphertext rather than what was
        // passed in; an empty password or an encryption failure stores an empty string.
        this.mPassword = ApiHiPay.encrypt(password);
      }
    }
  }

  /**
   * 是否已設定 HiPay 支付密碼。
   */
  public static class AuthenticatePasswordExist extends HiLifeApiData<AuthenticatePasswordExist.Request, AuthenticatePasswordExist.Response> {
    public AuthenticatePasswordExist(Request request) {
      super(request, "api/hipay/hipaypwd_check", "POST");
    }

    /**
     * Has no Results type; the call reports only through the fields of HiLifeApiData.BaseResponse.
     */
    public static class Response extends HiLifeApiData.BaseResponse {
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("channel")
      private int mChannel = 1;

      public int getChannel() {
        return mChannel;
      }

      public void setChannel(int channel) {
        this.mChannel = channel;
      }
    }
  }

  /**
   * 設定 HiPay 支付密碼。
   */
  public static class AuthenticatePasswordSet extends HiLifeApiData<AuthenticatePasswordSet.Request, AuthenticatePasswordSet.Response> {
    public AuthenticatePasswordSet(Request request) {
      super(request, "api/hipay/hipaypwd_setting", "POST");
    }

    public static class Response extends HiLifeApiData.BaseResponse {
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("channel")
      private int mChannel = 1;
      @SerializedName("type")
      private Integer mType = 1;
      /**
       * Both start as empty strings rather than null, so Gson, which leaves out null fields by
       * default, still writes password and code when they were never set.
       */
      @SerializedName("password")
      private String mPassword = "";
      @SerializedName("code")
      private String mCode = "";

      public int getChannel() {
        return mChannel;
      }

      public void setChannel(int channel) {
        this.mChannel = channel;
      }

      public Integer getType() {
        return mType;
      }

      public void setType(Integer type) {
        this.mType = type;
      }

      public String getPassword() {
        return mPassword;
      }

      public void setPassword(String password) {
        // Uses the same encryption as AuthenticatePassword, so an empty or failed input ends up as
        // an empty string in the body.
        this.mPassword = ApiHiPay.encrypt(password);
      }

      public String getCode() {
        return mCode;
      }

      /**
       * Unlike the password, the code is stored exactly as given, with no encryption.
       */
      public void setCode(String mCode) {
        this.mCode = mCode;
      }
    }
  }

  /**
   * 設定 HiPay 支付密碼：驗證碼發送。
   */
  public static class AuthenticatePasswordSendSms extends HiLifeApiData<AuthenticatePasswordSendSms.Request, AuthenticatePasswordSendSms.Response> {
    public AuthenticatePasswordSendSms(Request request) {
      // Sends only channel and phone; the response carries no results beyond the base fields.
      super(request, "api/hipay/hipaypwd_forgot", "POST");
    }

    public static class Response extends HiLifeApiData.BaseResponse {
    }

    public static class Request extends HiLifeApiData.Request {
      @SerializedName("channel")
      private int mChannel = 1;
      /**
       * This key starts with a capital P while every other key here is lowercase, and Gson writes
       * it exactly as annotated.
       */
      @SerializedName("Phone")
      private String mPhone = "";

      public int getChannel() {
        return mChannel;
      }

      public void setChannel(int channel) {
        this.mChannel = channel;
      }

      public String getPhone() {
        return mPhone;
      }

      public void setPhone(String phone) {
        this.mPhone = phone;
      }
    }
  }
}
