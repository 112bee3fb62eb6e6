<?xml version="1.0" encoding="UTF-8"?>
<!-- Second Excel step: the rows as the worksheet xl/worksheets/sheet1.xml, each cell an inline string. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns="http://schemas.openxmlformats.org/spreadsheetml/2006/main">
	<xsl:output method="xml" encoding="UTF-8" standalone="yes"/>

	<xsl:template match="/rows">
		<worksheet>
			<sheetData>
				<xsl:for-each select="row">
					<row r="{position()}">
						<xsl:for-each select="cell">
							<c t="inlineStr"><is><t><xsl:value-of select="."/></t></is></c>
						</xsl:for-each>
					</row>
				</xsl:for-each>
			</sheetData>
		</worksheet>
	</xsl:template>
</xsl:stylesheet>
