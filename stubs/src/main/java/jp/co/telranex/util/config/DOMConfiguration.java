/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An IConfiguration on a DOM element.
 */
public class DOMConfiguration implements IConfiguration {

	/** the element */
	final Element element;

	/** true on the view of the attributes */
	final boolean attributes;

	/**
	 * Reads a file; this object is its root element.
	 * @param file path of the XML file
	 * @throws Exception when it cannot be read
	 */
	public DOMConfiguration(String file) throws Exception {
		this(new File(file));
	}

	/**
	 * Reads a file; this object is its root element.
	 * @param file the XML file
	 * @throws Exception when it cannot be read
	 */
	public DOMConfiguration(File file) throws Exception {
		this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement(), false);
	}

	DOMConfiguration(Element element, boolean attributes) {
		this.element = element;
		this.attributes = attributes;
	}

	/**
	 * @param rootName name of the root element
	 * @return the root element of a new empty document
	 * @throws Exception when no document can be made
	 */
	public static DOMConfiguration createDocument(String rootName) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(rootName));
		return new DOMConfiguration(doc.getDocumentElement(), false);
	}

	@Override
	public IConfiguration getChild(String name) {
		Iterator<IConfiguration> itr = getChilds(name);
		return itr.hasNext() ? itr.next() : null;
	}

	@Override
	public Iterator<IConfiguration> getChilds(String name) {
		List<IConfiguration> list = new ArrayList<IConfiguration>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				list.add(new DOMConfiguration((Element) n, false));
			}
		}
		return list.iterator();
	}

	@Override
	public IConfiguration getAttributes() {
		return new DOMConfiguration(element, true);
	}

	@Override
	public String get() {
		return element.getTextContent();
	}

	@Override
	public String get(String name) throws UnspecifiedPropertyException {
		String value = get(name, null);
		if (value == null) {
			throw new UnspecifiedPropertyException(name);
		}
		return value;
	}

	@Override
	public String get(String name, String def) {
		if (attributes && element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		// the attribute view falls back to a child of that name, so both forms are read; an empty
		// child, as addChild(name, null) writes it, stands for no value
		DOMConfiguration c = (DOMConfiguration) new DOMConfiguration(element, false).getChild(name);
		return c == null || !c.element.hasChildNodes() ? def : c.get();
	}

	@Override
	public int getInteger(String name) throws UnspecifiedPropertyException {
		return Integer.parseInt(get(name).trim());
	}

	@Override
	public int getInteger(String name, int def) {
		String value = get(name, null);
		return value == null ? def : Integer.parseInt(value.trim());
	}

	@Override
	public boolean getBoolean(String name, boolean def) {
		String value = get(name, null);
		return value == null ? def : Boolean.parseBoolean(value.trim());
	}

	@Override
	public void setAttribute(String name, String value) {
		if (value == null) {
			element.removeAttribute(name);
		} else {
			element.setAttribute(name, value);
		}
	}

	@Override
	public IConfiguration addChild(String name) {
		return addChild(name, null);
	}

	@Override
	public IConfiguration addChild(String name, String value) {
		Element e = element.getOwnerDocument().createElement(name);
		if (value != null) {
			e.setTextContent(value);
		}
		element.appendChild(e);
		return new DOMConfiguration(e, false);
	}

	@Override
	public IConfiguration addChild(IConfiguration config) {
		Element e = (Element) element.getOwnerDocument().importNode(((DOMConfiguration) config).element, true);
		element.appendChild(e);
		return new DOMConfiguration(e, false);
	}
}
