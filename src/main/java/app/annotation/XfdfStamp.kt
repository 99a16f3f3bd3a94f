/*
 * Parses and rewrites XFDF annotation commands with the platform DOM parser, with the work centred
 * on stamp elements. parseStampAnnotations and buildXfdfDocument each parse the command text,
 * rejecting DOCTYPE declarations where the parser supports that. They then pass the first add
 * element and the first modify element to extractStampInfo or to replaceStampImageData.
 * extractStampInfo collects stamp details into a shared map and can edit the DOM on the way.
 * replaceStampImageData normalizes subjects and swaps image data. documentToString turns an edited
 * Document back into text.
 */
package app.annotation

import com.soldebex.pdf.utils.f1_2
import org.apache.commons.io.IOUtils
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import java.io.InputStream
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * Scans only the element children of the first node in tagList and writes into the given map,
 * which is also the object returned. A custom stamp (subject Cross, Star or Tick, or icon
 * FILL_CROSS or FILL_CHECK) ends the scan at once. Later stamps overwrite the keys of earlier
 * ones, so after the loop the map describes the last plain stamp plus any keys that only earlier
 * stamps set.
 */
fun extractStampInfo(
    tagList: NodeList,
    document: Document,
    newImageData: String,
    isBase64: Boolean,
    annotInfos: HashMap<String, Any>,
): HashMap<String, Any>? {
    var stampInfos = annotInfos
    val commandList = tagList.item(0).childNodes
    for (temp in 0 until commandList.length) {
        val command = commandList.item(temp)
        if (command.nodeType == Node.ELEMENT_NODE) {

            val elem = command as Element
            if (command.nodeName == "stamp") {
                // DOM getAttribute returns an empty string, not null, for an absent attribute, so
                // the blank and empty checks below are what actually decide.
                var subject = elem.getAttribute("subject")
                val icon = elem.getAttribute("icon")
                val isCustomAnnotXFDF = (subject != null && (subject == "Cross" || subject == "Star" || subject == "Tick"))
                    || (icon != null && (icon == "FILL_CROSS" || icon == "FILL_CHECK"))
                if (isCustomAnnotXFDF) {
                    //fill in a missing subject from the icon
                    if (subject == null || subject.isBlank()) {
                        // A custom stamp with a blank subject can only qualify through its icon,
                        // so one of these branches always applies. For example, icon FILL_CHECK
                        // with no subject sets subject to Tick.
                        if (icon == "FILL_CROSS") {
                            subject = "Cross"
                        } else if (icon == "FILL_CHECK") {
                            subject = "Tick"
                        }
                        elem.setAttribute("subject", subject)
                    }

                    //set default color
                    val color = elem.getAttribute("color")
                    if (color == null || color.isBlank()) {
                        elem.setAttribute("color", "#000000")
                    }
                    // This path returns the subject and the edited document but sets neither id
                    // nor pageNumber.
                    stampInfos["isCustomAnnotFromStamp"] = true
                    stampInfos["subject"] = subject
                    stampInfos["document"] = document
                    stampInfos["action"] = "add"
                    return stampInfos
                }

                val stampPage = elem.getAttribute("page")
                val stampId = elem.getAttribute("name")
                // Any other subject is left out of the map.
                if (subject != null && subject.isNotEmpty()) {
                    if (subject == "Stamp" || subject == "Signature") {
                        stampInfos["subject"] = subject
                    }
                }
                val imageDataList = elem.getElementsByTagName("imagedata")
                if (imageDataList != null && imageDataList.length > 0) {
                    val imageDataNode = imageDataList.item(0)
                    val originalImageData = imageDataNode.textContent
                    // Inline PNG data is reported unchanged and never replaced. With isBase64
                    // false the function returns null, which parseStampAnnotations ignores, so
                    // only the scan of this list stops and keys set so far remain.
                    if (originalImageData.startsWith("data:image/png;base64,")) {
                        if (isBase64) {
                            stampInfos["id"] = stampId
                            stampInfos["pageNumber"] = stampPage
                            stampInfos["urlImageStamp"] = originalImageData
                            stampInfos["isBase64Data"] = true
                            return stampInfos
                        } else {
                            return null
                        }
                    } else {
                        //not inline PNG data: replace it with the new image data if given
                        if (newImageData.isNotEmpty()) {
                            //remove old data tag and add replacement
                            val parent = imageDataNode.parentNode
                            parent.removeChild(imageDataNode)

                            // getElementsByTagName searches all descendants, so the old node may
                            // have been nested deeper, but the replacement is always appended
                            // directly under the stamp element.
                            val newImageDataNode = document.createElement("imagedata")
                            newImageDataNode.appendChild(document.createTextNode(newImageData))
                            elem.appendChild(newImageDataNode)
                        }
                        // Holds the original text, not newImageData, even after the node was
                        // replaced.
                        stampInfos["urlImageStamp"] = originalImageData
                    }
                }
                val customDataList = elem.getElementsByTagName("trn-custom-data")
                if (customDataList != null && customDataList.length > 0) {
                    val customDataNode = customDataList.item(0)
                    if (customDataNode != null) {
                        if (customDataNode.attributes != null && customDataNode.attributes.length > 0) {
                            // Only the first attribute of the first trn-custom-data element is
                            // read, whatever its name.
                            val attribute = customDataNode.attributes.item(0)
                            if (attribute != null) {
                                val customData = attribute.textContent
                                if (customData.isNotEmpty()) {
                                    stampInfos["trn-custom-data"] = customData
                                }
                            }
                        }
                    }
                }
                stampInfos["document"] = document
                stampInfos["id"] = stampId
                stampInfos["pageNumber"] = stampPage
            }
        }
    }
    return stampInfos
}

/**
 * Returns the parsed Document after rewriting the stamps in the first add element and the first
 * modify element, or null if parsing or rewriting throws.
 */
fun buildXfdfDocument(
    xfdfCommand: String,
    newImageData: String,
    isSignature: Boolean,
): Document? {
    val dbf = DocumentBuilderFactory.newInstance()
    try {
        // Input containing a DOCTYPE then makes parse throw, which ends in null. A parser lacking
        // the feature throws ParserConfigurationException here, and parsing goes ahead without the
        // restriction.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
    } catch (e: ParserConfigurationException) {
        // feature not supported by this parser
    }
    var dBuilder: DocumentBuilder
    var inputStream: InputStream? = null
    try {
        inputStream = IOUtils.toInputStream(xfdfCommand)
        dBuilder = dbf.newDocumentBuilder()
        val document = dBuilder.parse(inputStream)
        document.documentElement.normalize()
        val addList = document.getElementsByTagName("add")
        if (addList.length > 0) {
            replaceStampImageData(addList, isSignature, newImageData, document)
        }

        val modifyList = document.getElementsByTagName("modify")
        if (modifyList.length > 0) {
            replaceStampImageData(modifyList, isSignature, newImageData, document)
        }
        return document
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs on success and on failure. inputStream is still null here if toInputStream threw.
        f1_2.w(inputStream)
    }
    return null
}

/**
 * Returns the filled map, an empty map when no stamp was found, or null only when parsing throws.
 * extractStampInfo's return value is discarded because it mutates stampInfos directly. The modify
 * list is handled after the add list, so its stamps overwrite keys that the add list set.
 */
fun parseStampAnnotations(
    xfdfCommand: String,
    newImageData: String,
    isBase64: Boolean,
): HashMap<String, Any>? {
    var stampInfos = HashMap<String, Any>()
    val dbf = DocumentBuilderFactory.newInstance()
    try {
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
    } catch (e: ParserConfigurationException) {
        // feature not supported by this parser
    }
    var dBuilder: DocumentBuilder
    var inputStream: InputStream? = null
    try {
        inputStream = IOUtils.toInputStream(xfdfCommand)
        dBuilder = dbf.newDocumentBuilder()
        val document = dBuilder.parse(inputStream)
        document.documentElement.normalize()

        val addList = document.getElementsByTagName("add")
        if (addList.length > 0) {
            extractStampInfo(addList, document, newImageData, isBase64, stampInfos)
        }

        val modifyList = document.getElementsByTagName("modify")
        if (modifyList.length > 0) {
            extractStampInfo(modifyList, document, newImageData, isBase64, stampInfos)
        }

        return stampInfos
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        f1_2.w(inputStream)
    }
    return null
}

/**
 * setAttribute replaces any existing subject value.
 */
fun setStampSubject(isSignature: Boolean, childElement: Element) {
    if (isSignature) {
        childElement.setAttribute("subject", "Signature")
    } else {
        childElement.setAttribute("subject", "Stamp")
    }
}

/**
 * For each stamp child of the first node in tagList, forces the subject to Stamp or Signature.
 * When newImageData is non-empty, it swaps the first imagedata descendant for a new node under the
 * stamp. An existing Stamp or Signature subject is kept even if it disagrees with isSignature:
 * with isSignature true, Stamp stays Stamp while Star becomes Signature. Stamps without imagedata
 * get none added.
 */
fun replaceStampImageData(
    tagList: NodeList,
    isSignature: Boolean,
    newImageData: String,
    document: Document,
) {
    val commandList = tagList.item(0).childNodes
    for (temp in 0 until commandList.length) {
        val command = commandList.item(temp)
        if (command.nodeType == Node.ELEMENT_NODE) {
            val elem = command as Element
            if (command.nodeName == "stamp") {
                val subject = elem.getAttribute("subject")
                if (subject == null || subject.isEmpty()) {
                    setStampSubject(isSignature, elem)
                } else {
                    if (subject != "Stamp" && subject != "Signature") {
                        elem.removeAttribute("subject")
                        setStampSubject(isSignature, elem)
                    }
                }
                val imageDataList = elem.getElementsByTagName("imagedata")
                if (imageDataList != null && imageDataList.length > 0) {
                    val imageDataNode = imageDataList.item(0)
                    if (newImageData.isNotEmpty() && imageDataNode != null) {
                        val parent = imageDataNode.getParentNode()
                        parent.removeChild(imageDataNode)

                        val newImageDataNode = document.createElement("imagedata")
                        newImageDataNode.appendChild(document.createTextNode(newImageData))
                        elem.appendChild(newImageDataNode)
                    }
                }
            }
        }
    }
}

/**
 * Returns an empty string for a null document but null when serializing fails, so callers see two
 * different empty results. The default Transformer writes the whole tree as XML.
 */
fun documentToString(document: Document?): String? {
    if (document == null) {
        return ""
    }
    try {
        // Use a Transformer for output
        val domSource = DOMSource(document)
        val sw = StringWriter()
        val sr = StreamResult(sw)
        val tf = TransformerFactory.newInstance()
        val transformer = tf.newTransformer()
        transformer.transform(domSource, sr)
        return sw.toString()
    } catch (tx: TransformerException) {
        tx.printStackTrace()
    } catch (ex: OutOfMemoryError) {
        ex.printStackTrace()
    }
    return null
}
