/*
 * Parses an XML string into a DOM and reads element text by tag name and position. setData must
 * come first: it stores the text and calls init, which builds the document with DOCTYPE
 * declarations refused and entity references not expanded. getColumValue and getListLength give an
 * empty string or 0 on any failure, including a parse failure that leaves order null.
 * getAttributeValue lets exceptions through.
 */
package com.telvirix.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
	DocumentBuilderFactory factory;
	DocumentBuilder builder;
	Document doc;
	Element order;
    private String data;
    
    InputStream istream;
    
	public void init() {
		try {
			factory = DocumentBuilderFactory.newInstance();
			try {
				// Set inside its own try because a parser that does not know the feature throws.
				// Entity expansion is switched off either way.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			
			istream = new ByteArrayInputStream(data.getBytes("euc-kr")); 
			doc = builder.parse(istream);

			order = doc.getDocumentElement();

		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	public String getColumValue(String name , int mynum){
		String returnValue = "";
		
		try{
			NodeList mynode = order.getElementsByTagName(name);
			// Takes the first child of the match at index mynum, so <value>5</value> gives "5". An
			// empty element or an index past the end gives an empty string through the caught
			// exception.
			Node n = mynode.item(mynum).getFirstChild(); 	
			returnValue = n.getNodeValue();	
		}catch(Exception e){
		}
		
		return returnValue;
		
	}
	
	public String getAttributeValue(String tagname, String name , int mynum){

		NodeList mynode = order.getElementsByTagName(tagname);
		Node n = mynode.item(mynum); 	
		NamedNodeMap nnm = n.getAttributes();
		String returnValue = nnm.getNamedItem(name).getNodeValue(); 	

		return returnValue;
		
	}	

	public int getListLength(String name){
		// Returns the number of elements with that tag anywhere under the root, or 0 if parsing
		// failed.
		int i = 0;
		
		try{
			NodeList node = order.getElementsByTagName(name);
			i = node.getLength();
		}catch(Exception e){
		}
		return i;
	}
	
	public void setData(String xml){
		this.data = xml;
		init();
	}
}
