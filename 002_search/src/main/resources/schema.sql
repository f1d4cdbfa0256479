-- Tables of the search engine (service seev), as its SQL reads and writes them.
create table seev_temp_user(sessionID number primary key, userID number, HostName varchar2(255), Query blob, Time number);
create table seev_history_temp_user(userID number, hostname varchar2(255), query blob, time number);
create table seev_documents(DOCID number primary key, url varchar2(2000), title varchar2(1000), text varchar2(4000),
  docsize number, classname varchar2(255), lastdate date);
create table seev_classes(name varchar2(255));
create table seev_feature_class_0(DOCID number, key varchar2(255), value number);
create table seev_feature_class_1(DOCID number, key varchar2(255), value number);
create table seev_feature_class_2(DOCID number, key varchar2(255), value number);
create table seev_feature_class_3(DOCID number, key varchar2(255), value number);
create table seev_feature_class_4(DOCID number, key varchar2(255), value number);
create table seev_feature_class_5(DOCID number, key varchar2(255), value number);
create table seev_feedback(feedbackID number primary key, userID number, query blob, date date);
create table seev_feedback_blob(sessionID number primary key, feedback blob);
create table seev_feedback_docs(feedbackID number, DOCID number, status number);
create table SEEV_FEEDBACK_SESSION(feedbackID number, sessionID number);
create table seev_profile(profileID number primary key, w0 number, w1 number, w2 number, w3 number, w4 number, w5 number, date date);
create table seev_distinct_profile(profileID number, feedbackID number);
create table seev_global_profile(profileID number, DISPROFILEID number, score number);
create table SEEV_GLOBAL_PROFILE_BLOB(feedback blob, profileID number);
create table SEEV_EVALUATION(feedbackID number);
create table seev_used_profile(profileID number, sessionID number);
create table seev_users(userID number primary key, name varchar2(255), email varchar2(255), login varchar2(255), pass varchar2(255), regdate date);
create table SEEV_QueryTestResults(url varchar2(2000), t1 number, t2 number);
create table SEEV_FeedbackTestResults(url varchar2(2000), t1 number, t2 number);
