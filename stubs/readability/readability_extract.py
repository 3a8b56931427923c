#!/usr/bin/env python3
# Stand-in for the page-reading script that PythonReadabilityCleaner runs (domain-ingestion.properties:
# pythonTextExtractor). Prints the readable part of the HTML page held in the file given as the one
# argument, handing on to the readability package (Debian's python3-readability).
import sys

from readability import Document

with open(sys.argv[1], encoding="utf-8", errors="replace") as page:
    print(Document(page.read()).summary())
