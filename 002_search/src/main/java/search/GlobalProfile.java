/*
 * Extends Profile with the ProfileCluster it was built from and a FeedbackCluster for the same
 * profile ID. Both constructors accept only a GLOBAL_NF-long weight vector and a cluster without
 * its error flag; otherwise they set the error flag. While that flag is set, getFeedbackCluster
 * returns null.
 */
package search;

import java.io.Serializable;

/**
 * Этот класс описывает глобальный профиль пользователя.
 */
public class GlobalProfile extends Profile implements Serializable{
	
	/**
	 * Кластер для данного глобального профиля
	 */
	public ProfileCluster cluster;
	
	private FeedbackCluster feedbackCluster;
	
	public GlobalProfile(long _profileID, double [] _w   , ProfileCluster _cluster){
		// This form also rejects a zero ID; the other takes a time-based ID from getNewID.
		if (_w!=null && _w.length==GLOBAL_NF && _profileID !=0 && _cluster!=null && !_cluster.get_error_status()){
			w=_w;
			profileID = _profileID;
			this.LongProfileID = new Long(profileID);
			 cluster=_cluster;
			 unset_error_status();	
		}
		else {
			set_error_status();
		}
	}
	
	public GlobalProfile(double [] _w   , ProfileCluster _cluster){
		if (_w!=null && _w.length==GLOBAL_NF && _cluster!=null && !_cluster.get_error_status()){
			w=_w;
			profileID = getNewID();
			this.LongProfileID = new Long(profileID);
			 cluster=_cluster;
			 unset_error_status();	
		}
		else {
			set_error_status();
		}
	}

	public void setFeedbackCluster(FeedbackCluster _feedbackCluster){
		// A null, failed or mismatched cluster sets the error flag but is still stored.
		if (_feedbackCluster == null || _feedbackCluster.get_error_status() || _feedbackCluster.getProfileID_longvalue()!=this.profileID ){
			set_error_status();
		}
		feedbackCluster = _feedbackCluster;
	}
	
	/**
	 * - Вернуть кластер фидбэка для данного профиля
	 * @return - кластер фидбэка профиля
	 */
	public FeedbackCluster getFeedbackCluster() {
		if (this.get_error_status()) {
			return null;
		}
		return this.feedbackCluster;
	}
	
}
