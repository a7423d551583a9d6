// Stand-in for the UI framework nl.quarara.esp: an action that opens a URL.
package nl.quarara.esp.uiobjects;

public class LinkAction extends Action {

	private static final long serialVersionUID = 1L;

	private String url;

	public LinkAction(String label, String url) {
		super(label);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void render(RenderContext rc) throws Exception {
		renderAsLink(rc);
	}

	public void renderAsLink(RenderContext rc) throws Exception {
		rc.append("<a href=\"").text(url).append("\" target=\"_blank\"").append(rc.attributes(this, "esp-link")).append(">")
				.translated(getLabel()).append("</a> ");
	}
}
