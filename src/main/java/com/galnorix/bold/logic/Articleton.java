/*
 * Keeps one process-wide Article and an article id, so screens can hand them to each other without
 * arguments. setArticle fills in missing content through XmlReader before storing the article.
 */
package com.galnorix.bold.logic;

import android.content.Context;

import com.galnorix.bold.data.Article;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.XmlReader;

public class Articleton {
	private static Articleton instance;
	private Article article;
	private int articleIdToLoad = 0;
	
	private Articleton(){
		
	}
	
	public static Articleton getInstance(){
		if (instance == null) {
			instance = new Articleton();
		}
		return instance;
	}

	public Article getArticle() {
		return article;
	}

	// loads the full article if it has no content
	public void setArticle(Context context, Article article) throws NoConnectionException {
		if (article != null){
			String content = article.getContent();
			
			// An article with null or empty content is replaced by a full copy fetched by its id.
			// If the fetch throws NoConnectionException, the previously stored article stays.
			if (content == null || content.isEmpty()) {
				article = XmlReader.getSingleArticle(context, article.getId());
			}
			
			this.article = article;	
		}
	}

	public void setArticleToLoad(int articleIdToLoad) {
		this.articleIdToLoad = articleIdToLoad;
	}
	
	public int getArticleToLoad() {
		return this.articleIdToLoad;
	}
	
	
	
}
