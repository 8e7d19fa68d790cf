/*
 * Declares the request and response shapes for the point-redemption calls. Each nested class
 * extends HiLifeApiData and fixes a relative path and an HTTP method in its constructor. It pairs
 * a Request, whose fields Gson maps to JSON keys through @SerializedName, with a Response whose
 * type argument names the payload type. Detail, list and keyword-search calls come in free and
 * spent forms that differ only in path, and GetSpentList reuses GetFreeList's Request and Response
 * by subclassing. Every scalar field is a String, and GetProductList is the only call here whose
 * path the caller supplies.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.ExchangePointCategoryDetail;
import com.teldevo.hi_life.data.detail.ExchangeProductDetail;
import com.teldevo.hi_life.data.detail.ExchangeProductListDetail;
import com.teldevo.hi_life.data.detail.ExchangeRedeemDetail;

import java.util.List;

/**
 * Holds no state of its own, so each call is built directly from its nested class, e.g. new
 * ApiExchange.GetFreeList(request).
 */
public class ApiExchange
{
	/**
	 * Fetches one free-redemption item by id with GET. Its payload is an ExchangeProductDetail,
	 * the same type GetSpentDetail returns, so code written for that type can take either result.
	 */
	public static class GetFreeDetail extends HiLifeApiData<GetFreeDetail.Request ,GetFreeDetail.Response>
	{

		public GetFreeDetail(Request request)
		{
			super(request ,"point_redeem/V2/event/point_detail_free.aspx" ,"GET");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("id")
			private String mId;

			public String getId()
			{
				return mId;
			}

			public void setId(String id)
			{
				this.mId = id;
			}
		}

		/**
		 * Declares no fields of its own, so everything parsed arrives through the base Response
		 * with ExchangeProductDetail as its type argument.
		 */
		public static class Response extends HiLifeApiData.Response<ExchangeProductDetail>
		{
		}
	}

	/**
	 * Has the same request and payload shape as GetFreeDetail and differs only in the endpoint
	 * path. The two classes are separate, so a field added to one Request is not picked up by the
	 * other.
	 */
	public static class GetSpentDetail extends HiLifeApiData<GetSpentDetail.Request ,GetSpentDetail.Response>
	{

		public GetSpentDetail(Request request)
		{
			super(request ,"point_redeem/V2/event/point_detail_money.aspx" ,"GET");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("id")
			private String mId;

			public String getId()
			{
				return mId;
			}

			public void setId(String id)
			{
				this.mId = id;
			}
		}

		public static class Response extends HiLifeApiData.Response<ExchangeProductDetail>
		{
		}
	}

	/**
	 * Pages through free-redemption items with GET, filtered by category_id. Both page and
	 * category_id are Strings, so a caller holding an int page converts it itself, e.g. page 2 is
	 * set as "2".
	 */
	public static class GetFreeList extends HiLifeApiData<GetFreeList.Request ,GetFreeList.Response>
	{

		public GetFreeList(Request request)
		{
			super(request ,"point_redeem/V2/event/point_free.aspx" ,"GET");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("page")
			private String mPage;
			@SerializedName("category_id")
			private String mCategoryId;

			public String getPage()
			{
				return mPage;
			}

			public void setPage(String page)
			{
				this.mPage = page;
			}

			public String getCategoryId()
			{
				return mCategoryId;
			}

			public void setCategoryId(String categoryId)
			{
				this.mCategoryId = categoryId;
			}
		}

		/**
		 * Besides the list payload from the base Response, carries the category object and the
		 * next string read from the category and next keys. GetSpentList.Response inherits both
		 * fields unchanged.
		 */
		public static class Response extends HiLifeApiData.Response<List<ExchangeProductListDetail>>
		{
			@SerializedName("category")
			private ExchangePointCategoryDetail mExchangePointCategory;
			/**
			 * Kept as the raw String the server sends and never parsed here, so any decision to
			 * load a further page is left to the caller.
			 */
			@SerializedName("next")
			private String mNext;

			public ExchangePointCategoryDetail getExchangePointCategory()
			{
				return mExchangePointCategory;
			}

			public void setExchangePointCategory(ExchangePointCategoryDetail exchangePointCategory)
			{
				this.mExchangePointCategory = exchangePointCategory;
			}

			public String getNext()
			{
				return mNext;
			}

			public void setNext(String next)
			{
				this.mNext = next;
			}
		}
	}

	/**
	 * Reuses GetFreeList's Request and Response through empty subclasses, so renaming or adding a
	 * field there also changes this call's JSON. Only the path differs.
	 */
	public static class GetSpentList extends HiLifeApiData<GetSpentList.Request ,GetSpentList.Response>
	{

		public GetSpentList(Request request)
		{
			super(request ,"point_redeem/V2/event/point_money.aspx" ,"GET");
		}

		public static class Request extends GetFreeList.Request
		{
		}

		public static class Response extends GetFreeList.Response
		{
		}
	}

	/**
	 * Sends product_id, count and store_id with GET and declares its payload as a plain
	 * List<String>. ExchangeReservation's Request carries these three keys plus a delivery_date
	 * string.
	 */
	public static class GetDeliveryDate extends HiLifeApiData<GetDeliveryDate.Request ,GetDeliveryDate.Response>
	{

		public GetDeliveryDate(Request request)
		{
			super(request ,"preorder/V2/point_redeem/redeem/DeliveryDate.aspx" ,"GET");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("product_id")
			private String mProductId;
			/**
			 * Count travels as text like every scalar here, e.g. three items is set as "3".
			 */
			@SerializedName("count")
			private String mCount;
			@SerializedName("store_id")
			private String mStoreId;

			public String getStoreId()
			{
				return mStoreId;
			}

			public void setStoreId(String storeId)
			{
				this.mStoreId = storeId;
			}

			public String getProductId()
			{
				return mProductId;
			}

			public void setProductId(String productId)
			{
				this.mProductId = productId;
			}

			public String getCount()
			{
				return mCount;
			}

			public void setCount(String count)
			{
				this.mCount = count;
			}
		}

		public static class Response extends HiLifeApiData.Response<List<String>>
		{
		}
	}

	/**
	 * Redeems with POST using only product_id, count and password, with no store or date fields.
	 * It declares ExchangeRedeemDetail as its payload, the same type ExchangeReservation uses.
	 */
	public static class ExchangeNormal extends HiLifeApiData<ExchangeNormal.Request ,ExchangeNormal.Response>
	{

		public ExchangeNormal(Request request)
		{
			super(request ,"point_redeem/V2/redeem.aspx" ,"POST");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("product_id")
			private String mProductId;
			@SerializedName("count")
			private String mCount;
			@SerializedName("password")
			private String mPassword;

			public String getCount()
			{
				return mCount;
			}

			public void setCount(String count)
			{
				this.mCount = count;
			}

			public String getProductId()
			{
				return mProductId;
			}

			public void setProductId(String productId)
			{
				this.mProductId = productId;
			}

			public String getPassword()
			{
				return mPassword;
			}

			public void setPassword(String password)
			{
				this.mPassword = password;
			}
		}

		public static class Response extends HiLifeApiData.Response<ExchangeRedeemDetail>
		{
		}
	}

	/**
	 * This POST redemption adds phase, delivery_date and store_id to the three keys ExchangeNormal
	 * sends. It extends HiLifeApiData.Request directly rather than ExchangeNormal.Request, so the
	 * shared fields are declared twice and a change to one class is not seen by the other.
	 */
	public static class ExchangeReservation extends HiLifeApiData<ExchangeReservation.Request ,ExchangeReservation.Response>
	{

		public ExchangeReservation(Request request)
		{
			super(request ,"preorder/v2/point_redeem/redeem/redeem.aspx" ,"POST");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("product_id")
			private String mProductId;
			@SerializedName("password")
			private String mPassword;
			/**
			 * Defaults to "2" when setPhase is never called, so a Request built with only the
			 * other setters still carries this value.
			 */
			@SerializedName("phase")
			private String mPhase = "2";
			@SerializedName("count")
			private String mCount;
			@SerializedName("delivery_date")
			private String mDeliveryDate;
			@SerializedName("store_id")
			private String mStoreId;

			public String getProductId()
			{
				return mProductId;
			}

			public void setProductId(String productId)
			{
				this.mProductId = productId;
			}

			public String getPassword()
			{
				return mPassword;
			}

			public void setPassword(String password)
			{
				this.mPassword = password;
			}

			public String getPhase()
			{
				return mPhase;
			}

			public void setPhase(String phase)
			{
				this.mPhase = phase;
			}

			public String getCount()
			{
				return mCount;
			}

			public void setCount(String count)
			{
				this.mCount = count;
			}

			public String getDeliveryDate()
			{
				return mDeliveryDate;
			}

			public void setDeliveryDate(String deliveryDate)
			{
				this.mDeliveryDate = deliveryDate;
			}

			public String getStoreId()
			{
				return mStoreId;
			}

			public void setStoreId(String storeId)
			{
				this.mStoreId = storeId;
			}
		}

		public static class Response extends HiLifeApiData.Response<ExchangeRedeemDetail>
		{
		}
	}

	/**
	 * Keyword search over free-redemption items with GET, paged like GetFreeList but sending
	 * keyword instead of category_id. Its Response repeats the category and next fields rather
	 * than extending GetFreeList.Response, so the two Response types can't be assigned to each
	 * other.
	 */
	public static class GetSearchFreeList extends HiLifeApiData<GetSearchFreeList.Request ,GetSearchFreeList.Response>
	{

		public GetSearchFreeList(Request request)
		{
			super(request ,"point_redeem/V2/event/point_free_keyword.aspx" ,"GET");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("page")
			private String mPage;
			@SerializedName("keyword")
			private String mKeyword;

			public String getPage()
			{
				return mPage;
			}

			public void setPage(String page)
			{
				this.mPage = page;
			}

			public String getKeyword()
			{
				return mKeyword;
			}

			public void setKeyword(String keyword)
			{
				this.mKeyword = keyword;
			}
		}

		public static class Response extends HiLifeApiData.Response<List<ExchangeProductListDetail>>
		{
			@SerializedName("category")
			private ExchangePointCategoryDetail mExchangePointCategory;
			@SerializedName("next")
			private String mNext;

			public ExchangePointCategoryDetail getExchangePointCategory()
			{
				return mExchangePointCategory;
			}

			public void setExchangePointCategory(ExchangePointCategoryDetail exchangePointCategory)
			{
				this.mExchangePointCategory = exchangePointCategory;
			}

			public String getNext()
			{
				return mNext;
			}

			public void setNext(String next)
			{
				this.mNext = next;
			}
		}
	}

	/**
	 * Spent-point counterpart of GetSearchFreeList, with identical fields and a different path.
	 * Neither class derives from the other, so the two are edited separately.
	 */
	public static class GetSearchSpentList extends HiLifeApiData<GetSearchSpentList.Request ,GetSearchSpentList.Response>
	{

		public GetSearchSpentList(Request request)
		{
			super(request ,"point_redeem/V2/event/point_money_keyword.aspx" ,"GET");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("page")
			private String mPage;
			@SerializedName("keyword")
			private String mKeyword;

			public String getPage()
			{
				return mPage;
			}

			public void setPage(String page)
			{
				this.mPage = page;
			}

			public String getKeyword()
			{
				return mKeyword;
			}

			public void setKeyword(String keyword)
			{
				this.mKeyword = keyword;
			}
		}

		public static class Response extends HiLifeApiData.Response<List<ExchangeProductListDetail>>
		{
			@SerializedName("category")
			private ExchangePointCategoryDetail mExchangePointCategory;
			@SerializedName("next")
			private String mNext;

			public ExchangePointCategoryDetail getExchangePointCategory()
			{
				return mExchangePointCategory;
			}

			public void setExchangePointCategory(ExchangePointCategoryDetail exchangePointCategory)
			{
				this.mExchangePointCategory = exchangePointCategory;
			}

			public String getNext()
			{
				return mNext;
			}

			public void setNext(String next)
			{
				this.mNext = next;
			}
		}
	}

	/**
	 * Unlike the other calls, takes its path from the caller at construction and always uses POST.
	 * The Request sends only category_id, with no page field.
	 */
	public static class GetProductList extends HiLifeApiData<GetProductList.Request ,GetProductList.Response>
	{

		public GetProductList(String path ,Request request)
		{
			super(request ,path ,"POST");
		}

		public static class Request extends HiLifeApiData.Request
		{
			@SerializedName("category_id")
			private String mCategoryId = null;

			public String getCategoryId()
			{
				return mCategoryId;
			}

			public void setCategoryId(String categoryId)
			{
				this.mCategoryId = categoryId;
			}
		}

		public static class Response extends HiLifeApiData.Response<GetProductList.Response.Body>
		{
			public static class Body
			{
				@SerializedName("MoreUrl")
				private String mMoreUrl;

				public String getMoreUrl()
				{
					return mMoreUrl;
				}

				public void setMoreUrl(String moreUrl)
				{
					this.mMoreUrl = moreUrl;
				}

				@SerializedName("ProductList")
				private List<Product> mProductList;

				public List<Product> getProductList()
				{
					return mProductList;
				}

				public void setProductList(List<Product> productList)
				{
					this.mProductList = productList;
				}

				public static class Product
				{
					@SerializedName("ProductName")
					private String mProductName;
					/**
					 * Despite the key name this is a list of Image objects, each holding one
					 * ImageUrl string, so a product with two pictures arrives as two Image
					 * entries.
					 */
					@SerializedName("ImageFileNameUrl")
					private List<Image> mImageFileNameUrl;
					/**
					 * Prices, points and discounts are all kept as Strings. Any arithmetic, e.g.
					 * comparing SellPrice with OriPrice, requires the caller to parse them first.
					 */
					@SerializedName("SellPrice")
					private String mSellPrice;
					@SerializedName("OriPrice")
					private String mOriPrice;
					@SerializedName("PPGPoint")
					private String mPPGPoint;
					@SerializedName("DisCount")
					private String mDisCount;
					@SerializedName("BuyUrl")
					private String mBuyUrl;
					@SerializedName("DisMoney")
					private String mDisMoney;

					public String getProductName()
					{
						return mProductName;
					}

					public void setProductName(String productName)
					{
						this.mProductName = productName;
					}

					public List<Image> getImageFileNameUrl()
					{
						return mImageFileNameUrl;
					}

					public void setImageFileNameUrl(List<Image> imageFileNameUrl)
					{
						this.mImageFileNameUrl = imageFileNameUrl;
					}

					public String getSellPrice()
					{
						return mSellPrice;
					}

					public void setSellPrice(String sellPrice)
					{
						this.mSellPrice = sellPrice;
					}

					public String getOriPrice()
					{
						return mOriPrice;
					}

					public void setOriPrice(String oriPrice)
					{
						this.mOriPrice = oriPrice;
					}

					public String getPPGPoint()
					{
						return mPPGPoint;
					}

					public void setPPGPoint(String PPGPoint)
					{
						this.mPPGPoint = PPGPoint;
					}

					public String getDisCount()
					{
						return mDisCount;
					}

					public void setDisCount(String disCount)
					{
						this.mDisCount = disCount;
					}

					public String getBuyUrl()
					{
						return mBuyUrl;
					}

					public void setBuyUrl(String buyUrl)
					{
						this.mBuyUrl = buyUrl;
					}

					public String getDisMoney()
					{
						return mDisMoney;
					}

					public void setDisMoney(String disMoney)
					{
						this.mDisMoney = disMoney;
					}

					public static class Image
					{
						@SerializedName("ImageUrl")
						private String mImageUrl;

						public String getImageUrl()
						{
							return mImageUrl;
						}

						public void setImageUrl(String imageUrl)
						{
							this.mImageUrl = imageUrl;
						}
					}
				}
			}
		}
	}
}
