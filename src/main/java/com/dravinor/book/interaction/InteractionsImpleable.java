/*
 * Declares the contract for fetching, posting and praising interactions. Each call takes its
 * arguments in a Bundle and reports back asynchronously through one of the nested callback
 * interfaces. UsageData holds the same request fields as a Parcelable, so it can be carried in
 * Android bundles and intents.
 */
package com.dravinor.book.interaction;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravinor.book.bean.BaseBean;

import java.util.List;

public abstract interface InteractionsImpleable
{
  public abstract void getInteractions(OnRequestInteractionComplete paramOnRequestInteractionComplete, Bundle paramBundle
  							, boolean isLoadMore);

  public abstract void postInteractoin(OnPostInteractionComplete paramOnPostInteractionComplete, Bundle paramBundle);
  
  public abstract void postPraise(OnPostInteractionComplete paramOnPostInteractionComplete, Bundle paramBundle);
  
  /**
   * onComplete may receive null, as NewsFlashInteractionHelper passes; onFailed receives a
   * message, a status code and pwd as read from the failure response.
   */
  interface OnPostInteractionComplete
  {
    public abstract void onComplete(Bundle  paramBundle);
    
    public abstract void onFailed(String  paramBundle , int status , int pwd);
  }

  interface OnRequestInteractionComplete
  {
    /**
     * The Bundle argument may be null.
     */
    public abstract void onComplete(List<InteractionPlayBean> paramList
    		, Bundle paramBundle);
  }
  
  public static class UsageData extends BaseBean implements Parcelable{
	  /**
	   * Fields start as empty strings and become null only if a setter is given null or a parcel
	   * carried null.
	   */
	  private String type = "";
	  private String sub_type = "";
	  private String third_type = "";
	  private String uid = "";
	  private String content = "";
	  private String page = "";
	  private String vote_id = "";
	  
	  
	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getSub_type() {
		return sub_type;
	}


	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}


	public String getThird_type() {
		return third_type;
	}


	public void setThird_type(String third_type) {
		this.third_type = third_type;
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getPage() {
		return page;
	}


	public void setPage(String page) {
		this.page = page;
	}


	public String getVote_id() {
		return vote_id;
	}


	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}


	@Override
	public void writeToParcel(Parcel pDest, int pFlags) {
		pDest.writeString(this.type);
		pDest.writeString(this.sub_type);
		pDest.writeString(this.third_type);
		pDest.writeString(this.uid);
		pDest.writeString(this.content);
		pDest.writeString(this.page);
		pDest.writeString(this.vote_id);
	}
	
	public static final Parcelable.Creator<UsageData> CREATOR = new Creator<UsageData>() {  
        @Override  
        public UsageData createFromParcel(Parcel source) {  
        	UsageData data = new UsageData();
        	data.type = source.readString();
        	data.sub_type = source.readString();
        	data.third_type = source.readString();
        	data.uid = source.readString();
        	data.content = source.readString();
        	data.page = source.readString();
        	data.vote_id = source.readString();
            return data;  
        }  
  
        @Override  
        public UsageData[] newArray(int size) {  
            return new UsageData[size];  
        }  
    }; 
    
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<UsageData> getCreator() {
		return CREATOR;
	}
  }
}
