/*
 * Fills the shared Constants.GLOBALPROFILES. process loads stored global profiles and calls
 * generate_new_global_profiles only when none are stored. That method runs Cluster, where Weka EM
 * groups the weight vectors of distinct profiles into clusters, each becoming a ProfileCluster of
 * per-weight means and deviations. It then makes one GlobalProfile per cluster, stores it, builds
 * its FeedbackCluster and finally saves all of them as a blob.
 */
package search;

import weka.clusterers.EM;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class Global_Profiles_Constructor extends Error {

	private profileDB DB;

	private ProfileCluster[] clusters;

	private EM clusterer;

	private FastVector attInfo;

	private int NF;

	private Instances allProfiles = null;
	
	private double eps;

	
	public Global_Profiles_Constructor(){
		DB = new profileDB();
		clusterer= new EM();
		eps = 0.1;
		setNF(6);
		setEps(eps);
		this.DB.CloseConnect();
	}
	
	public void setEps(double _eps){
		// Values outside (0, 1) fall back to 0.1, which is passed to EM as its minimum standard
		// deviation.
		if (_eps>0 && _eps<1 ){
			eps=_eps;
		}
		else {
			eps = 0.1;
		}
		clusterer.setMinStdDev(eps);
	}
	
	public void setNF (int _NF){
		if (_NF>0){
			NF = _NF;
		}
		else {
			NF =6;
		}
		// Declares NF numeric attributes w0 to w(NF-1) and resets allProfiles to an empty data set
		// with room for 100 instances.
		attInfo = new FastVector(NF+1);
		new Attribute("profileID");
		Attribute[] w = new Attribute[NF];
		for (int i=0;i<NF;i++) {
			w[i] = new Attribute("w"+i);
			attInfo.addElement(w[i]);
		}
        allProfiles = new Instances("profiles", attInfo, 100);

	}
	public void generate_new_global_profiles()
	{
		this.Cluster();
		int n = (clusters == null) ? 0 : clusters.length;   
		if (n>0 && !get_error_status()){
			// Stored global profiles are deleted only after clustering has produced at least one
			// cluster without an error.
			DB.removeAllGlobalProfiles();
			GLOBALPROFILES = new GlobalProfile [n];
			for (int i=0;i<n;i++){
				GlobalProfile profile = new GlobalProfile(clusters[i].means, clusters[i]);
				if (profile!=null && !profile.get_error_status()){
					DB.storeGlobalProfile(profile);
				}
				FeedbackCluster feedbackCluster = new FeedbackCluster(profile.getID());
				feedbackCluster.buildCluster();
				profile.setFeedbackCluster(feedbackCluster);
				GLOBALPROFILES[i]=profile;
			}
			DB.store_all_global_profiles_as_blob();			
		}
		DB.CloseConnect();
	}
	
	public void process()
	{
		DB.OpenConnect();
		GLOBALPROFILES = DB.get_all_global_profiles();   
		if (GLOBALPROFILES==null || GLOBALPROFILES.length==0){
			DB.CloseConnect();
			this.generate_new_global_profiles();
		}
		DB.CloseConnect();
	}
	
	public void Cluster() {
		DB.OpenConnect();
		Profile[] profiles = DB.getAllDistinctProfiles();
		if (profiles != null) {
			int m = 0;
			for (int i=0;i < profiles.length;i++){
				// Profiles that are null or carry the error flag are skipped, and m compacts the
				// accepted ones to the front.
				if (profiles[i]!=null && !profiles[i].get_error_status()){
					Instance I = new Instance(NF);
					for (int j=0;j<NF;j++){
						I.setValue(j, profiles[i].getWeight(j) );
					}
					allProfiles.add(I);
					profiles[m++] = profiles[i];
				}
			}
			try {
				clusterer.buildClusterer(allProfiles);
				
				int n = clusterer.numberOfClusters();
				if (n>0){
					clusters = new ProfileCluster[n];
				}
				// Indexed by cluster, then attribute, then 0 for mean and 1 for standard
				// deviation.
				double [][][] x = clusterer.getClusterModelsNumericAtts();		
				this.set_error_message(clusterer.toString());
				for (int i=0;i<n;i++){
					double [] mean = new double [NF];
					double [] dev = new double [NF];
					for (int j=0;j<NF;j++) {
						mean[j] = x[i][j][0];
						dev[j] = x[i][j][1];
					}
					clusters[i] = new ProfileCluster(NF,mean,dev);
				}
				// The accepted profiles were moved to the front of profiles in the order their
				// instances were added, so profiles[i] matches instance i.
				for (int i=0;i<allProfiles.numInstances();i++) {
					Instance I = allProfiles.instance(i);
					// Each profile joins its most likely cluster k, weighted by its membership
					// probability s[k].
					int k= clusterer.clusterInstance(I);
					double [] s = clusterer.distributionForInstance(I);
					clusters[k].add(profiles[i], s[k]);
				}					
			} 
			catch (Exception e) {
				e.printStackTrace();
				this.set_error_message(e.toString());
				set_error_status();
			}
		}
	}

}
