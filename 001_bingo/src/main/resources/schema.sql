-- Tables of the focused crawler and its old search front end (service bingo), as their SQL reads
-- and writes them.
create table Classes(Class_ID number primary key, Name varchar2(1000));
create table BingoDocuments(ID number primary key, URL varchar2(2000), Class_ID number, Status varchar2(1),
  SvmScore number, Authority number, Hub number);
create table ArchiveFiles(ID number primary key, Title varchar2(1000), Preview varchar2(4000));
create table DocumentFeatures(ID number, Term varchar2(255), TF number);
create table terms(term varchar2(255), stem varchar2(255));
create table ClassFeatures(Class_ID number, Term varchar2(255), DF number, MI number, Evaluation number);
create table Links(ID number, URL varchar2(2000));
create table Models(ID number primary key, Model blob);
create table Feedback(ID number, result varchar2(255), class_old number, class_new number);
create table feedback_options(URL_SELECT varchar2(255), OTHERS_SELECT varchar2(255), SCORE_SELECT varchar2(255), TOP_SELECT number);
create table SEEV_DOCUMENTS(id number primary key, URL varchar2(2000), title varchar2(1000), text varchar2(4000),
  docsize number, classname varchar2(255), LASTDATE date, authority number, hub number);
create table SEEV_FEATURE(id number, term varchar2(255), idf number);
create table SEEV_ORIGIN(id number, term varchar2(255), idf number);
create table SEEV_LINKS(id number, target number);
create table SEEV_temp_user(host varchar2(255), sessionid number, query varchar2(4000), time number);
create table SEEV_history_temp_user(host varchar2(255), query varchar2(4000), time number);
create table TestResults(url varchar2(2000), t1 number, t2 number);
