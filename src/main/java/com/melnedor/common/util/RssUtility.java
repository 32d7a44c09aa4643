/*
 * Downloads an RSS feed as bytes, decodes them with the platform default charset and pull-parses
 * the XML into a list of NewsData items. The three methods share one scheme: only start tags are
 * examined, each title (or, for the non-zip branch of getRSS, each link) after the first opens a
 * new item and appends the previous one, and later link, description and date tags fill the item
 * being built. The last item is appended once the document ends. On an exception the stack trace
 * is printed and the list built so far is returned, or null if the failure came before the list
 * was created.
 */
package com.melnedor.common.util;

import com.melnedor.common.data.NewsData;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssUtility {

	/**
	 * Items get the feed id through setId, while the other two methods use setSiteId and also set
	 * press.
	 */
	public static List<NewsData> getNicoNicoRSS(int id,String  url,String blogUri){
		List<NewsData> ln =null;
		try{
			byte[] data = CommonUtility.getByteArrayFromURL(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader (new String(data)));
			int eventType = parser.getEventType();    
			int i=0;
			NewsData nd =null;
			boolean addFlag=false;
			ln = new ArrayList<NewsData>();
			// nextText leaves the parser on the element's end tag, so the next() call here resumes
			// after that element.
			for (;eventType != XmlPullParser.END_DOCUMENT;eventType=parser.next()) {
				switch(eventType) { 
					case XmlPullParser.START_TAG:  
						if(parser.getName()!=null&&parser.getName().equals("title")){
							// the first title belongs to the channel and is skipped
							if(i>0)
							{
								// addFlag stays false until the first item exists, so nothing is
								// appended while nd is still null; each later title appends the
								// item it replaces.
								if(addFlag){
									ln.add(nd);
								}
								addFlag=true;
								nd = new NewsData();
								nd.setId(id);
								nd.setBlogUrl(blogUri);
								nd.setTitle(parser.nextText());
							}  
							i++;
						}
						if(parser.getName()!=null&&parser.getName().equals("link")&&nd!=null){
							nd.setUrl(parser.nextText());
						}
						if(parser.getName()!=null&&parser.getName().equals("description")&&nd!=null){
							// For text of the form <img src="A">…<p
							// class="nico-description">B</p>, the part before the marker yields
							// image URL A (up to the next quote) and the part after it yields body
							// B (up to </p>).
							String[] tmp = parser.nextText().split("<p class=\"nico-description\">");
							if(tmp!=null&&tmp.length>0){
								String[] img = tmp[0].split("src=\"");
								if(img!=null&&img.length>1)
									nd.setImageUrl(img[1].split("\"")[0]);
								String[] tmp2 = tmp.length>1 ? tmp[1].split("</p>") : new String[0];
								if(tmp2!=null&&tmp2.length>0)
									nd.setBody(tmp2[0]);
							}
						}
						if(parser.getName()!=null&&parser.getName().equals("pubDate")&&nd!=null){
							new SimpleDateFormat("yyyy/MM/dd HH:mm");
						}
						break;
				}
			}
			// No title follows the final item, so it has to be appended here.
			if(addFlag){
				ln.add(nd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ln;
	}
	
	/**
	 * zipFlag picks both the download routine and the tag that opens an item: title when true,
	 * link when false.
	 */
	public static List<NewsData> getRSS(int id,String  url,String press,String blogUri,boolean zipFlag){
		List<NewsData> ln =null;
		try{
			byte[] data;
			if(zipFlag)
				data = CommonUtility.getByteArrayFromURL(url);
			else
				data = CommonUtility.getByteArrayFromURLNotZip(url);
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader (new String(data)));
			int eventType = parser.getEventType();    
			int i=0;
			NewsData nd =null;
			boolean addFlag=false;
			ln = new ArrayList<NewsData>();
			for (;eventType != XmlPullParser.END_DOCUMENT;eventType=parser.next()) {
				switch(eventType) { 
					case XmlPullParser.START_TAG:  
						if(zipFlag){
							if(parser.getName()!=null&&parser.getName().equals("title")){
								if(i>0)
								{
									if(addFlag){
										ln.add(nd);
									}
									addFlag=true;
									nd = new NewsData();
									nd.setSiteId(id);
									nd.setPress(press);
									nd.setBlogUrl(blogUri);
									nd.setTitle(parser.nextText());
								}  
								i++;
							}
							if(parser.getName()!=null&&parser.getName().equals("link")&&nd!=null){
								nd.setUrl(parser.nextText());
							}
						}else{
							// In this branch the first link is the channel's and is skipped, and a
							// title seen afterwards is written into the current item.
							if(parser.getName()!=null&&parser.getName().equals("link")){
								if(i>0)
								{
									if(addFlag){
										ln.add(nd);
									}
									addFlag=true;
									nd = new NewsData();
									nd.setSiteId(id);
									nd.setPress(press);
									nd.setBlogUrl(blogUri);
									nd.setUrl(parser.nextText());
								}
								i++;
							}
							if(parser.getName()!=null&&parser.getName().equals("title")&&nd!=null){
								nd.setTitle(parser.nextText());
							}
						}
						if(parser.getName()!=null&&parser.getName().equals("description")&&nd!=null){
							// The description text is read and dropped.
							parser.nextText();
						}
						// The name is matched with its prefix because the factory's parser is
						// created without namespace processing.
						if(parser.getName()!=null&&parser.getName().equals("dc:date")&&nd!=null){
							String date =parser.nextText();
							// A value shaped YYYY-MM-DDThh:mm:ss+zz:zz gives update date MM/DD
							// hh:mm and order date YYYYMMDDhhmmsszzzz; a value shorter than 16
							// characters throws and ends parsing through the catch.
							String time = date.replace("T", " ").substring(5, 16).replace("-", "/");
							nd.setUpdateDate(time);
							nd.setOrderDate(date.replace("T", "").replace("-", "").replace(":", "").replace("+", ""));
						}
						break;
				}
			}
			if(addFlag){
				ln.add(nd);
			}
		}catch(Exception e){
			// On failure the partly filled list is returned, and the item still being built is
			// not added.
			e.printStackTrace();
		}
		return ln;
	}
	
	/**
	 * Parses like the zipFlag branch of getRSS, but always downloads with
	 * getByteArrayFromURLNotZip.
	 */
	public static List<NewsData> getNicoChRSS(int id,String  url,String press,String blogUri){
		List<NewsData> ln =null;
		try{
			byte[] data;
			data = CommonUtility.getByteArrayFromURLNotZip(url);
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader (new String(data)));
			int eventType = parser.getEventType();    
			int i=0;
			NewsData nd =null;
			boolean addFlag=false;
			ln = new ArrayList<NewsData>();
			for (;eventType != XmlPullParser.END_DOCUMENT;eventType=parser.next()) {
				switch(eventType) { 
					case XmlPullParser.START_TAG:  
						if(parser.getName()!=null&&parser.getName().equals("title")){
							if(i>0)
							{
								if(addFlag){
									ln.add(nd);
								}
								addFlag=true;
								nd = new NewsData();
								nd.setSiteId(id);
								nd.setPress(press);
								nd.setBlogUrl(blogUri);
								nd.setTitle(parser.nextText());
							}  
							i++;
						}
						if(parser.getName()!=null&&parser.getName().equals("link")&&nd!=null){
							nd.setUrl(parser.nextText());
						}
						if(parser.getName()!=null&&parser.getName().equals("description")&&nd!=null){
							parser.nextText();
						}
						if(parser.getName()!=null&&parser.getName().equals("dc:date")&&nd!=null){
							String date =parser.nextText();
							String time = date.replace("T", " ").substring(5, 16).replace("-", "/");
							nd.setUpdateDate(time);
							nd.setOrderDate(date.replace("T", "").replace("-", "").replace(":", "").replace("+", ""));
						}
						break;
				}
			}
			if(addFlag){
				ln.add(nd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ln;
	}
}
