// Stand-in for the property package's XML settings file, read with the JDK DOM parser.
package net.symevan.common.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A name "a.b.c" is the path of elements a, b, c under the root element.
 */
public class XMLProperties {
	private Document doc;
	private File file;

	/** setProperty writes back to this file. */
	public XMLProperties(File file) throws FileNotFoundException {
		this(new FileInputStream(file));
		this.file = file;
	}

	/** Reads and closes the stream. */
	public XMLProperties(InputStream in) {
		try (in) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read XML", e);
		}
	}

	/** Trimmed text of the first element of the path, or null. */
	public String getProperty(String name) {
		List<Element> list = elements(name);
		return list.isEmpty() ? null : list.get(0).getTextContent().trim();
	}

	/** Trimmed texts of every element of the path; empty when none. */
	public String[] getProperties(String name) {
		List<Element> list = elements(name);
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.get(i).getTextContent().trim();
		}
		return values;
	}

	/** Sets the text of the first element of the path, creating missing elements, and saves. */
	public void setProperty(String name, String value) {
		Element e = doc.getDocumentElement();
		for (String part : name.split("\\.")) {
			Element child = child(e, part);
			e = child != null ? child : (Element) e.appendChild(doc.createElement(part));
		}
		e.setTextContent(value);
		if (file != null) {
			try {
				TransformerFactory.newInstance().newTransformer()
						.transform(new DOMSource(doc), new StreamResult(file));
			} catch (Exception ex) {
				throw new IllegalStateException("cannot write " + file, ex);
			}
		}
	}

	private List<Element> elements(String name) {
		List<Element> level = new ArrayList<Element>();
		level.add(doc.getDocumentElement());
		for (String part : name.split("\\.")) {
			List<Element> next = new ArrayList<Element>();
			for (Element e : level) {
				for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && n.getNodeName().equals(part)) {
						next.add((Element) n);
					}
				}
			}
			level = next;
		}
		return level;
	}

	private Element child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}
}
