/*
 * Declares a post's fields: text, file names and types, categories and hashtags as JSON arrays,
 * counts, flags and IDs. There is no constructor or accessor, so a new instance keeps Java
 * defaults of null, 0 and false.
 */
package com.valrezo.fetratgram.model;

import org.json.JSONArray;

public class Post_model {

    private String mText;
    private String mTitle;
    private JSONArray mFileName;
    private JSONArray mFileType;
    private String mAvatar;
    private String mUserName;
    private String mDateCreate;
    private String mURL;
    private JSONArray mCategories;
    private JSONArray mHashtags;
    private int mPostID;
    private int mLikeCount;
    private boolean mLike;
    private int mDisLikeCount;
    private boolean mDisLike;
    private int mCommentCount;
    private boolean mComment;
    private boolean mBookmark;
    private int mViewCount;
private   int    LangID;
private String mURLAddress ;
private int  mUsersID;
}
