/*
 * Post-processes a parsed PDF by attaching each of its images as a child section of an InfoNode
 * that precedes it. Images come from a PdfImageExtractor with text extraction off, and images
 * below a minimum displayed height are dropped. Top-level sections are grouped by page, with the
 * page read from a line chosen by the paper type in the options map. Each image is then placed
 * under the latest node on its page that starts above it and not to its right, or else under the
 * last node of an earlier page.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;
import com.lornenia.munchbot.ingestion.postprocess.IPdfPostProcessor;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;

public class QuestionImageExtractor implements IPdfPostProcessor {
	
	/**
	 * Images whose displayed height, the CTM Y scale in user space units, is under 5 are removed
	 * before assignment.
	 */
	private static final Float MIN_IMAGE_HEIGHT = 5F;
	private PdfImageExtractor imageExtractor = null;
	private String paperType;
	
	/**
	 * If construction fails the error is only printed and imageExtractor stays null;
	 * extractAndAssignImages then throws inside its catch-all and attaches nothing.
	 */
	public QuestionImageExtractor () {
		try {
			this.imageExtractor = new PdfImageExtractor(false);
		} catch (IOException | GeneralSecurityException e) {
			System.out.println("Error while initializing pdf image extractor");
			e.printStackTrace();
		} 
	}
	
	@Override
	public InfoNode postProcess(HolmesPdfDocument holmesPdfDocument, Map<String, String> map,
			InfoNode infoNode) {
		// paperType must be set before extraction, because both the page mapping and the parent
		// search branch on it; a missing key leaves it null, so the first equals call throws,
		// which extractAndAssignImages catches.
		setPaperType(map);
		extractAndAssignImages(holmesPdfDocument, infoNode);
		return infoNode;
	}
	
	private void setPaperType(Map<String, String> map) {
		this.paperType = map.get("paperType");
	}
	public void extractAndAssignImages(HolmesPdfDocument pdfDocument, InfoNode infoNode) {
		try {
			PDDocument document = PdfUtils.getDocument(pdfDocument);
			List<InfoSectionImage> images = imageExtractor.getImages(document);
			this.removeRedundantImages(images);
			if(images.size() == 0){
				return;
			}
			//create a map of page no to info nodes
			Map<Integer, List<InfoNode>> pageVsInfoNode = new HashMap<Integer, List<InfoNode>>();
			
			//fill the page no to info node map
			infoNode.getSections()
			.forEach(section -> updatePageVsInfoNode(section, pageVsInfoNode));

			//assign the parent section to the correct info nodes
			assignParentSectionToImages(images, pageVsInfoNode);
			
		} catch (Exception e) {
			// Any failure is printed and swallowed, so infoNode keeps whatever images were
			// attached before the failure.
			e.printStackTrace();
		}
	}
	private void removeRedundantImages(List<InfoSectionImage> images){
		 images.removeIf(infoSectionImage -> infoSectionImage.getHeight() < MIN_IMAGE_HEIGHT);
	}
	
	private void updatePageVsInfoNode(InfoNode infoNode, Map<Integer, List<InfoNode>> pageVsInfoNode){
		List<InfoNode> subSections = infoNode.getSections();
		int pageNo = 1;
		// Page rule by paper type: Q(S) reads the first content line of the first subsection, Q
		// the first heading line, and S or KS the first content line; any other type puts every
		// section on page 1.
		if(this.isPaperTypeQS()){
			pageNo = subSections.get(0).getContentLineObjects().get(0).getPageNo();
		}
		else if(this.isPaperTypeQ()){
			pageNo = infoNode.getHeadingLineObjects().get(0).getPageNo();
		}
		else if(this.isPaperTypeS()){
			pageNo = infoNode.getContentLineObjects().get(0).getPageNo();
		}
		assignNodeToPage(pageNo, infoNode, pageVsInfoNode);
	}
	
	/**
	 * Nodes are appended in section order, so each page's list keeps document order, which
	 * assignParentSectionToImages relies on when scanning from the end.
	 */
	private void assignNodeToPage(int pageNo, InfoNode infoNode, Map<Integer, List<InfoNode>> pageVsInfoNode){
		List<InfoNode> currentPageInfoNodes;
		if(pageVsInfoNode.containsKey(pageNo)){
			currentPageInfoNodes = pageVsInfoNode.get(pageNo);
		}
		else{
			currentPageInfoNodes = new ArrayList<InfoNode>();
		}
		currentPageInfoNodes.add(infoNode);
		pageVsInfoNode.put(pageNo, currentPageInfoNodes);
	}

	private boolean isPaperTypeQ(){
		return this.paperType.equals("Q");
	}
	private boolean isPaperTypeS(){
		return this.paperType.equals("S") || this.paperType.equals("KS");
	}
	private boolean isPaperTypeQS(){
		return this.paperType.equals("Q(S)");
	}
	
	private void assignParentSectionToImages(List<InfoSectionImage> images, Map<Integer, List<InfoNode>> pageVsInfoNode){
		int pageNo = -1;
		for(InfoSectionImage image : images){
			pageNo = image.getPageNoInParentDoc();
			boolean foundParentInCurrentPage = false;
			
			if (pageVsInfoNode.containsKey(pageNo)){
				List<InfoNode> pageNodes = pageVsInfoNode.get(pageNo);
				// Scans the page's nodes from last to first, so the latest qualifying node wins.
				for (int i = pageNodes.size(); i > 0; i--){
					InfoNode currentInfoNode = pageNodes.get(i-1);
					LineObject currentNLine;
					if(this.isPaperTypeQS()){
						currentNLine = currentInfoNode.getSections()
								.get(0)
								.getContentLineObjects()
								.get(0);
					}
					else if(this.isPaperTypeQ()){
						currentNLine = currentInfoNode.getHeadingLineObjects().get(0);
					}
					else{
						currentNLine = currentInfoNode.getContentLineObjects().get(0);
					}
					// A node whose first text starts right of the image's right edge (x + width)
					// is skipped.
					if (currentNLine.getTextPositions().get(0).getX() > image.getxCoordinate() + image.getWidth()){
						continue;
					}
					// Example: an image at y 200 with height 100 has its top at 300; a node whose
					// line Y is 350 takes the image, while one at 250 does not and the scan moves
					// to the earlier node. In PDF user space a larger Y is higher on the page.
					if(currentNLine.getTextPositions().get(0).getTextMatrix().getTranslateY() > image.getyCoordinate() + image.getHeight()){
						currentInfoNode.addSection(image);
						foundParentInCurrentPage = true;
					
						break;
					}
				}
			}
			if(!foundParentInCurrentPage){
				//means no Nodes in current page occur before this node
				//pick the previous heading info node
				InfoNode previousNode = getPreviousHeadingNode(pageNo, pageVsInfoNode);
				if(previousNode != null){
					previousNode.addSection(image);
				}
			}
		}
	}
	
	/**
	 * Walks back from the page before currentPage to the nearest page that has nodes and returns
	 * its last node; e.g. an image on page 4 with nodes only on pages 1 and 2 goes to page 2's
	 * last node, and with no earlier page it returns null and the image is left unattached.
	 */
	private InfoNode getPreviousHeadingNode(int currentPage, Map<Integer, List<InfoNode>> pageVsInfoNode){
		int pageNo = currentPage - 1;
		while(pageNo > 0 && ! pageVsInfoNode.containsKey(pageNo)){
			pageNo--;
		}
			
		if(pageNo > 0){
			List<InfoNode> previousPageNodes = pageVsInfoNode.get(pageNo);
			return previousPageNodes.get(previousPageNodes.size()-1);
		}
		return null;
			
	}

}
